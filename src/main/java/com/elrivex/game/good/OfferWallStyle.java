/*
 * Holds a single offer wall style constant, and its value is null.
 */
package com.elrivex.game.good;

public class OfferWallStyle
{
	public static final String	ORANGE	= null;
}
