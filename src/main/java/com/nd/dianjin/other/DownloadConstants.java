/*
 * Static state that DownloadUtil.install writes and the install and reward tasks read.
 */
package com.nd.dianjin.other;

public class DownloadConstants {
	/**
	 * 最近一次打开安装界面的应用编号
	 */
	public static int ACTIVE_APP_ID = -1;
}
