/*
 * Holds a single splash mode constant, and its value is null.
 */
package com.elrivex.game.good;

public class DomobSplashMode
{
	public static final String	DomobSplashModeFullScreen	= null;
}
