package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.activity.OfferAppActivity;

/**
 * 菜单按钮：菜单收起时滑出，显示时滑回；动画中不处理
 */
public class MenuButtonClickListener implements View.OnClickListener {
	/**
	 * The activity supplies the shared menu state this listener reads and changes.
	 */
	private final OfferAppActivity activity;

	public MenuButtonClickListener(OfferAppActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (v.isEnabled()) {
			slide(activity, !OfferAppActivity.isMenuShown(activity));
		}
	}

	/**
	 * getShowAnimation moves the content left and shows the menu; getHideAnimation moves it back
	 * and hides the menu.
	 */
	static void slide(OfferAppActivity activity, boolean show) {
		// A slide already running wins. A second click during it is dropped instead of starting a
		// competing animation.
		if (OfferAppActivity.isAnimating(activity)) {
			return;
		}
		// Set before the animation starts, so a click that arrives before the animation listener
		// runs is already refused.
		OfferAppActivity.setAnimating(activity, true);
		OfferAppActivity.getContentContainer(activity).startAnimation(
				show ? OfferAppActivity.getShowAnimation(activity) : OfferAppActivity.getHideAnimation(activity));
	}
}
