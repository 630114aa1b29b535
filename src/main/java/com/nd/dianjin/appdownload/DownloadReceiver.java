package com.nd.dianjin.appdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

// SKELETON(core): replace the bodies
public class DownloadReceiver extends BroadcastReceiver {
	public static final String ACTION_DOWNLOAD = "com.nd.dianjin.action.DOWNLOAD";
	private static DownloadReceiver instance;

	public static synchronized DownloadReceiver getInstance() {
		if (instance == null) {
			instance = new DownloadReceiver();
		}
		return instance;
	}

	/** url null: the view hears every download */
	public void register(View view, String url, String key) {
	}

	public void unregister(View view) {
	}

	public void unregister(String key) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
