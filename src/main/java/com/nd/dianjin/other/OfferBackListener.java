/*
 * Back button of the offer wall: when the menu is open and idle it slides the menu shut; otherwise
 * it finishes the activity.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.activity.OfferAppActivity;

/**
 * 返回：菜单显示且不在动画中时收起菜单，否则关闭应用墙
 */
public class OfferBackListener implements View.OnClickListener {
	private final OfferAppActivity activity;

	public OfferBackListener(OfferAppActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// During a slide a press finishes the activity instead of waiting for the slide to end.
		if (OfferAppActivity.isMenuShown(activity) && !OfferAppActivity.isAnimating(activity)) {
			MenuButtonClickListener.slide(activity, false);
		} else {
			activity.finish();
		}
	}
}
