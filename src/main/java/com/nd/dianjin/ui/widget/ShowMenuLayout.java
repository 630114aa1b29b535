package com.nd.dianjin.ui.widget;

import android.content.Context;
import android.widget.RelativeLayout;

// SKELETON(ui): replace the bodies
public class ShowMenuLayout extends RelativeLayout {
	public ShowMenuLayout(Context context) {
		super(context);
	}

	public void showBadge() {
	}

	public void hideBadge() {
	}

	public void setText(String text) {
	}
}
