package com.lorlador;

/** 一条推荐应用 */
public class OfferEntry {
	String adId;
	String title;
	String packageName;
	String downloadUrl;
	String apkFileName;
	String flag;
	String shortcutEnabled;
	boolean canDownload;
	int points;
	// 0 待加积分, 1 已加积分, 3 加积分失败次数过多
	int status;
	int failCount;
	int counter;
	int requiredCount;
	long timestamp;
	/**
	 * Each entry gets its own monitor when it is queued.
	 */
	DownloadMonitor downloadMonitor;
}
