package com.lorlador;

import android.os.Environment;

public class StorageHelper {

	/** 存储卡上的目录, 未挂载时为 null */
	static String getStoragePath() {
		// MEDIA_MOUNTED_READ_ONLY also yields null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/lorlador";
		}
		return null;
	}
}
