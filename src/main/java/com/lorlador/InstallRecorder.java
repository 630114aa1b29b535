package com.lorlador;

import android.content.Context;

/** 记下完成下载的推荐应用数和最后一次的时间 */
public class InstallRecorder {
	private PrefsHelper prefs;

	private InstallRecorder(Context context) {
		prefs = PrefsHelper.get(context);
	}

	static InstallRecorder get(Context context) {
		return new InstallRecorder(context);
	}

	void record() {
		// The count is stored as a string, and a missing key counts from 0.
		int count = Integer.parseInt(prefs.get("install_count", "0"));
		prefs.put("install_count", String.valueOf(count + 1));
		prefs.put("install_time", String.valueOf(System.currentTimeMillis()));
	}
}
