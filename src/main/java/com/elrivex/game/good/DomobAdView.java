/*
 * A TextView subclass whose constructor passes only the bigtower context to TextView, so the
 * publisher ID, placement ID and size strings are ignored.
 */
package com.elrivex.game.good;

import android.widget.TextView;

import com.elrivex.game.bigtower.bigtower;

public class DomobAdView extends TextView
{
	public static final String INLINE_SIZE_320X50	= null;
	// 广告条视图，构造广告
	public DomobAdView(bigtower context,String publisherID,String placementID,String inlineSize)
	{
		super(context);
	}
}
