package com.nd.dianjin.other;

import android.content.Context;
import android.view.animation.AnimationSet;

// SKELETON(banner): replace the bodies
public class BannerAnimations {
	public static AnimationSet fadeIn(Context context) {
		return new AnimationSet(true);
	}

	public static AnimationSet fadeOut(Context context) {
		return new AnimationSet(true);
	}

	public static AnimationSet hyperspaceIn(Context context) {
		return new AnimationSet(true);
	}

	public static AnimationSet hyperspaceOut(Context context) {
		return new AnimationSet(true);
	}

	public static AnimationSet pushLeftIn(Context context) {
		return new AnimationSet(true);
	}

	public static AnimationSet pushLeftOut(Context context) {
		return new AnimationSet(true);
	}

	public static AnimationSet pushUpIn(Context context) {
		return new AnimationSet(true);
	}

	public static AnimationSet pushUpOut(Context context) {
		return new AnimationSet(true);
	}
}
