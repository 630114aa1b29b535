/*
 * Menu button drawn as a centred label filling the layout, with a small red badge pinned to the
 * top-right corner. The badge's text and visibility are set from outside through setText,
 * showBadge and hideBadge; it starts visible with no text.
 */
package com.nd.dianjin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.other.DensityUtils;

/**
 * 菜单按钮，右上角的角标显示未完成的下载数
 */
public class ShowMenuLayout extends RelativeLayout {
	private final TextView badge;

	public ShowMenuLayout(Context context) {
		super(context);
		TextView label = new TextView(context);
		label.setText("菜单");
		label.setTextColor(Color.WHITE);
		label.setTextSize(15.0F);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		badge = new TextView(context);
		badge.setTextColor(Color.WHITE);
		badge.setTextSize(10.0F);
		badge.setGravity(Gravity.CENTER);
		badge.setBackgroundColor(0xFFE53935);
		int size = DensityUtils.dip2px(context, 16.0F);
		// The minimum width equals the 16dp height, so one digit gives a square badge and longer
		// text widens it.
		badge.setMinWidth(size);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.topMargin = DensityUtils.dip2px(context, 4.0F);
		addView(badge, params);
	}

	public void showBadge() {
		badge.setVisibility(VISIBLE);
	}

	public void hideBadge() {
		badge.setVisibility(GONE);
	}

	public void setText(String text) {
		badge.setText(text);
	}
}
