package com.nd.dianjin.other;

import android.view.ViewGroup;
import android.view.animation.Animation;

import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.ui.widget.MenuView;

/**
 * 内容左移露出菜单：开始时刷新菜单，结束时显示菜单
 */
public class ShowMenuAnimListener implements Animation.AnimationListener {
	private final OfferAppActivity activity;

	public ShowMenuAnimListener(OfferAppActivity activity) {
		this.activity = activity;
	}

	public void onAnimationStart(Animation animation) {
		OfferAppActivity.setAnimating(activity, true);
		// the menu is the root's first child, under the content
		ViewGroup root = (ViewGroup) OfferAppActivity.getContentContainer(activity).getParent();
		// A layout whose first child is not a MenuView just skips the refresh.
		if (root.getChildAt(0) instanceof MenuView) {
			((MenuView) root.getChildAt(0)).refresh();
		}
	}

	public void onAnimationEnd(Animation animation) {
		// The menu is shown only after the slide finishes.
		OfferAppActivity.showMenuOf(activity);
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
