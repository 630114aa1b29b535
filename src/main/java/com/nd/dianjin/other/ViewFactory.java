package com.nd.dianjin.other;

import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;

// SKELETON(ui): replace the bodies
public class ViewFactory {
	public enum TextViewType {
		TITLE, APPSUMMARY, REMAIN_FILE_SIZE
	}

	public static TextView createTextView(TextViewType type) {
		return new TextView(DianJinPlatform.sContext);
	}
}
