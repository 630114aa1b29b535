/*
 * Listener for the animation that moves the content back. It marks the activity as animating when
 * the animation starts and calls hideMenuOf to fold the menu away when it ends.
 */
package com.nd.dianjin.other;

import android.view.animation.Animation;

import com.nd.dianjin.activity.OfferAppActivity;

/**
 * 内容移回：结束时收起菜单
 */
public class HideMenuAnimListener implements Animation.AnimationListener {
	private final OfferAppActivity activity;

	public HideMenuAnimListener(OfferAppActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
		OfferAppActivity.setAnimating(activity, true);
	}

	public void onAnimationEnd(Animation animation) {
		OfferAppActivity.hideMenuOf(activity);
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
