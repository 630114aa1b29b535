package com.nd.dianjin.other;

import android.content.Context;

// SKELETON(core): replace the bodies
public class FavoriteStore {
	public static void load() {
	}

	public static void save(Context context) {
	}

	/** @return true when the app is now a favourite */
	public static boolean toggle(int appId) {
		return false;
	}

	public static boolean contains(int appId) {
		return false;
	}
}
