package com.nd.dianjin.other;

import android.content.Context;

// SKELETON(core): replace the bodies
public class NetworkHelper {
	public static NetworkHelper getInstance(Context context) {
		return new NetworkHelper();
	}

	public boolean isAvailable() {
		return false;
	}
}
