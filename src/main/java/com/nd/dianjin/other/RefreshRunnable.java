/*
 * Tells the download manager's adapter that its data changed; run it on the main thread since it
 * touches views.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.activity.DownloadManagerActivity;

/**
 * 刷新下载管理列表
 */
public class RefreshRunnable implements Runnable {
	private final DownloadManagerActivity activity;

	public RefreshRunnable(DownloadManagerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		DownloadManagerActivity.getAdapter(activity).notifyDataSetChanged();
	}
}
