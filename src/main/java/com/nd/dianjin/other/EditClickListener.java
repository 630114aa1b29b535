package com.nd.dianjin.other;

import android.view.View;
import android.widget.Button;

import com.nd.dianjin.activity.DownloadManagerActivity;

// SKELETON(ui): replace the bodies
public class EditClickListener implements View.OnClickListener {
	public EditClickListener(DownloadManagerActivity activity, Button button) {
	}

	public void onClick(View v) {
	}
}
