/*
 * Holds a null position constant and a static ad start call whose body is empty.
 */
package com.elrivex.game.good;

import com.elrivex.game.bigtower.bigtower;

public class MediaManager
{
	public static final String CENTER_CENTER	= null;
	public static void startAd(bigtower context,String adType,String adID,String channel)
	{
		
	}
}
