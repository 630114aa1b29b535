package com.nd.dianjin.other;

import android.view.animation.Animation;

import com.nd.dianjin.activity.OfferAppActivity;

// SKELETON(ui): replace the bodies
public class ShowMenuAnimListener implements Animation.AnimationListener {
	public ShowMenuAnimListener(OfferAppActivity activity) {
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
