package com.nd.dianjin.other;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

// SKELETON(core): replace the bodies
public class DataCache {
	/** never null */
	public static List<AppDownloadBean> getList(int type) {
		return new ArrayList<AppDownloadBean>();
	}

	public static void refresh(Context context) {
	}
}
