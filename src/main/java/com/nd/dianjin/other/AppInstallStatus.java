package com.nd.dianjin.other;

public class AppInstallStatus {
	/**
	 * Null until assigned. It serves as the install broadcast action.
	 */
	public static String packageName;
	public static String favoriteFilePath;

	public enum Status {
		APP_NOT_INSTALLED, APP_CAN_UPDATE, APP_DOWNLOADING, APP_DOWNLOAD_PAUSE, APP_DOWNLOADED_NOT_INSTALL, APP_INSTALLED
	}
}
