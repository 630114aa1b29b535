package com.nd.dianjin.other;

import android.content.Context;
import android.widget.LinearLayout;

// SKELETON(ui): replace the bodies
public class PageItem extends LinearLayout {
	public PageItem(Context context) {
		super(context);
	}
}
