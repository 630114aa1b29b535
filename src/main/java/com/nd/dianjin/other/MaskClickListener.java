/*
 * Click handler for the mask around the menu: when the menu is shown, it slides it closed through
 * MenuButtonClickListener.slide, and otherwise the click does nothing.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.activity.OfferAppActivity;

/**
 * 点菜单外的遮罩收起菜单
 */
public class MaskClickListener implements View.OnClickListener {
	private final OfferAppActivity activity;

	public MaskClickListener(OfferAppActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (OfferAppActivity.isMenuShown(activity)) {
			MenuButtonClickListener.slide(activity, false);
		}
	}
}
