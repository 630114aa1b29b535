/*
 * Times each screen from onResume to onPause and posts the whole elapsed seconds, the screen's
 * simple class name and the sdk tag to the stats action on the shared pool. One static resumedAt
 * serves all activities, so calls must alternate resume then pause.
 */
package com.nd.dianjin.other;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计每个界面的停留时间并报告服务器
 */
public class StatsTracker {
	private static String sdk;
	private static long resumedAt;

	public static void init(Context context, String appKey, String sdk) {
		StatsTracker.sdk = sdk;
	}

	public static void onResume(Activity activity) {
		resumedAt = System.currentTimeMillis();
	}

	public static void onPause(Activity activity) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("screen", activity.getClass().getSimpleName());
		// Example: 4500 ms gives "4", as integer division drops the fraction.
		params.put("seconds", String.valueOf((System.currentTimeMillis() - resumedAt) / 1000));
		params.put("sdk", sdk);
		TaskExecutor.execute(new Runnable() {
			public void run() {
				SessionManager.ask("stats", params);
			}
		});
	}
}
