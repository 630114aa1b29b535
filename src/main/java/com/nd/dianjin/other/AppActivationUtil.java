package com.nd.dianjin.other;

import android.content.Context;
import android.content.Intent;

/**
 * 记录应用的安装（激活）时间
 */
public class AppActivationUtil {
	private static final String PREFERENCES = "dianjin_activation";

	/** Keeps the install time and tells the banners (broadcast AppInstallStatus.packageName). */
	public static void onPackageAdded(Context context, String packageName) {
		// commit finishes before the broadcast, so receivers reading the time already see it.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong(packageName, System.currentTimeMillis()).commit();
		// The action is whatever AppInstallStatus.packageName holds at call time.
		context.sendBroadcast(new Intent(AppInstallStatus.packageName));
	}

	/** Forgets the install time and tells the banners. */
	public static void onPackageRemoved(Context context, String packageName) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(packageName).commit();
		context.sendBroadcast(new Intent(AppInstallStatus.packageName));
	}

	public static long getActivationTime(Context context, String packageName) {
		// 0 means no install time is recorded.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(packageName, 0);
	}
}
