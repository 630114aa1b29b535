package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.activity.DownloadManagerActivity;

// SKELETON(ui): replace the bodies
public class DownloadBackListener implements View.OnClickListener {
	public DownloadBackListener(DownloadManagerActivity activity) {
	}

	public void onClick(View v) {
	}
}
