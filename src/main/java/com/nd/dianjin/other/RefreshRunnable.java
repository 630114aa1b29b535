package com.nd.dianjin.other;



import com.nd.dianjin.activity.DownloadManagerActivity;

// SKELETON(ui): replace the bodies
public class RefreshRunnable implements Runnable {
	public RefreshRunnable(DownloadManagerActivity activity) {
	}

	public void run() {
	}
}
