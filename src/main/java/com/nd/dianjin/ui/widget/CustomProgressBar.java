/*
 * Draws a light grey rectangle over the whole view, then a left-aligned rectangle in the style's
 * color covering progress percent of the width. The color comes from the table by ProgressColor
 * ordinal, so only the first four constants have one.
 */
package com.nd.dianjin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.nd.dianjin.activity.DownloadBar.ProgressColor;

/**
 * 浅色底上按样式颜色填充的进度条
 */
public class CustomProgressBar extends View {
	private static final int[] COLORS = { 0xFF2B7BD6, 0xFF8B5A2B, 0xFFD94F8A, 0xFFE07B1A };
	private final Paint paint = new Paint();
	private final int color;
	private float progress;

	public CustomProgressBar(Context context, ProgressColor color) {
		super(context);
		this.color = COLORS[color.ordinal()];
	}

	/** 0..100 */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(0xFFE0E0E0);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(color);
		// Example: width 200 and progress 35 fill 70 pixels; values outside 0..100 are drawn as
		// given, not clamped.
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
	}
}
