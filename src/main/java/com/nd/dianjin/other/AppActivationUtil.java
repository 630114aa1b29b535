package com.nd.dianjin.other;

import android.content.Context;

// SKELETON(core): replace the bodies
public class AppActivationUtil {
	public static void onPackageAdded(Context context, String packageName) {
	}

	public static void onPackageRemoved(Context context, String packageName) {
	}

	public static long getActivationTime(Context context, String packageName) {
		return 0;
	}
}
