package com.nd.dianjin.ui.widget;

import android.content.Context;
import android.view.View;

import com.nd.dianjin.activity.DownloadBar.ProgressColor;

// SKELETON(ui): replace the bodies
public class CustomProgressBar extends View {
	public CustomProgressBar(Context context, ProgressColor color) {
		super(context);
	}

	/** 0..100 */
	public void setProgress(float progress) {
	}
}
