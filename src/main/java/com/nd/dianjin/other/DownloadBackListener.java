/*
 * Click handler that closes the download manager screen it was given; it keeps a reference to that
 * activity.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.activity.DownloadManagerActivity;

/**
 * 下载管理的返回：关闭界面
 */
public class DownloadBackListener implements View.OnClickListener {
	private final DownloadManagerActivity activity;

	public DownloadBackListener(DownloadManagerActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
