/*
 * Holds a single ad size constant, and its value is null.
 */
package com.elrivex.game.good;

public class AdSize
{
	public static final String SIZE_320x50	= null;
}
