/*
 * Makes TextViews on DianJinPlatform.sContext, which must be set before any call. TITLE gives 18sp
 * white text centred in a RelativeLayout parent; the other two types give 12sp text, darker grey
 * for APPSUMMARY and lighter grey for REMAIN_FILE_SIZE.
 */
package com.nd.dianjin.other;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;

/**
 * 标题（白色居中）与下载条的小字
 */
public class ViewFactory {
	public enum TextViewType {
		TITLE, APPSUMMARY, REMAIN_FILE_SIZE
	}

	public static TextView createTextView(TextViewType type) {
		TextView textView = new TextView(DianJinPlatform.sContext);
		if (type == TextViewType.TITLE) {
			textView.setTextSize(18.0F);
			textView.setTextColor(Color.WHITE);
			textView.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			textView.setLayoutParams(params);
		} else {
			textView.setTextSize(12.0F);
			textView.setTextColor(type == TextViewType.APPSUMMARY ? 0xFF666666 : 0xFF999999);
		}
		return textView;
	}
}
