package com.nd.dianjin.other;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 横幅切换的进出动画
 */
public class BannerAnimations {
	/**
	 * Milliseconds.
	 */
	private static final int DURATION = 600;

	public static AnimationSet fadeIn(Context context) {
		return set(new AlphaAnimation(0, 1));
	}

	public static AnimationSet fadeOut(Context context) {
		return set(new AlphaAnimation(1, 0));
	}

	public static AnimationSet hyperspaceIn(Context context) {
		return set(scale(0.2F, 1), new AlphaAnimation(0, 1));
	}

	public static AnimationSet hyperspaceOut(Context context) {
		// Grows to 1.8 times its size around the center while fading out.
		return set(scale(1, 1.8F), new AlphaAnimation(1, 0));
	}

	public static AnimationSet pushLeftIn(Context context) {
		// Enters from one full width to the right. Translation values are fractions of the view's
		// own size.
		return set(move(1, 0, 0, 0));
	}

	public static AnimationSet pushLeftOut(Context context) {
		return set(move(0, -1, 0, 0));
	}

	public static AnimationSet pushUpIn(Context context) {
		return set(move(0, 0, 1, 0), new AlphaAnimation(0, 1));
	}

	public static AnimationSet pushUpOut(Context context) {
		return set(move(0, 0, 0, -1), new AlphaAnimation(1, 0));
	}

	private static AnimationSet set(Animation... animations) {
		// Children share one interpolator, and the duration set on the set applies to all of them.
		AnimationSet set = new AnimationSet(true);
		for (Animation animation : animations) {
			set.addAnimation(animation);
		}
		set.setDuration(DURATION);
		return set;
	}

	private static Animation scale(float from, float to) {
		// The pivot is the view's center, so scaling keeps it centered.
		return new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
	}

	private static Animation move(float fromX, float toX, float fromY, float toY) {
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
	}
}
