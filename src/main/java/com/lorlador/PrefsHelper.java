package com.lorlador;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	private SharedPreferences prefs;

	private PrefsHelper(Context context) {
		prefs = context.getSharedPreferences("lorlador", Context.MODE_PRIVATE);
	}

	static PrefsHelper get(Context context) {
		return new PrefsHelper(context);
	}

	void put(String key, String value) {
		// commit writes synchronously, so the value is stored before put returns.
		prefs.edit().putString(key, value).commit();
	}

	String get(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
}
