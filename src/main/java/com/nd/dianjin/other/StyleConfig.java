package com.nd.dianjin.other;

import com.nd.dianjin.activity.DownloadBar;

// SKELETON(ui): replace the bodies
public class StyleConfig {
	public String getTitleBarBackground() {
		return null;
	}

	public String getIndicatorBackground() {
		return null;
	}

	public int getIndicatorTextColor() {
		return 0;
	}

	public String getEditButtonBackground() {
		return null;
	}

	public String getEditButtonPressedBackground() {
		return null;
	}

	public DownloadBar.ProgressColor getProgressColor() {
		return null;
	}
}
