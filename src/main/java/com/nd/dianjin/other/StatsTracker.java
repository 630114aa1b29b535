package com.nd.dianjin.other;

import android.app.Activity;
import android.content.Context;

// SKELETON(core): replace the bodies
public class StatsTracker {
	public static void init(Context context, String appKey, String sdk) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
