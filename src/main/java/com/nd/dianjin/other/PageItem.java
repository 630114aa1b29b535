/*
 * Base view for a wall page: a vertical LinearLayout that OfferPage fills with its header and
 * list.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 应用墙的一页
 */
public class PageItem extends LinearLayout {
	public PageItem(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}
}
