package com.nd.dianjin.other;

import android.content.Context;

import java.io.File;

// SKELETON(core): replace the bodies
public class DownloadUtil {
	/** starts or continues the download */
	public static void start(Context context, AppDownloadBean bean) {
	}

	public static void pause(AppDownloadBean bean) {
	}

	/** opens the installer on the downloaded file and sets DownloadConstants.ACTIVE_APP_ID */
	public static void install(Context context, AppDownloadBean bean) {
	}

	/** launches the installed app */
	public static void open(Context context, AppDownloadBean bean) {
	}

	public static File getFile(Context context, String url) {
		return null;
	}

	public static void deleteDownloadedFile(Context context, String url) {
	}
}
