/*
 * Builds image names for one wall style from its lowercase name and a part, and carries that
 * style's progress color. Example: style "blue" with part "edit_pressed" gives
 * dianjin_blue_edit_pressed.png.
 */
package com.nd.dianjin.other;

import android.graphics.Color;

import com.nd.dianjin.activity.DownloadBar;

/**
 * 一种应用墙样式的图片名与颜色，图片名为 dianjin_样式_部位.png
 */
public class StyleConfig {
	private final String style;
	private final DownloadBar.ProgressColor progressColor;

	StyleConfig(String style, DownloadBar.ProgressColor progressColor) {
		this.style = style;
		this.progressColor = progressColor;
	}

	String image(String part) {
		return "dianjin_" + style + "_" + part + ".png";
	}

	public String getTitleBarBackground() {
		return image("title_bg");
	}

	public String getIndicatorBackground() {
		return image("indicator_bg");
	}

	public int getIndicatorTextColor() {
		// Indicator text is white for every style.
		return Color.WHITE;
	}

	public String getEditButtonBackground() {
		return image("edit");
	}

	public String getEditButtonPressedBackground() {
		return image("edit_pressed");
	}

	public DownloadBar.ProgressColor getProgressColor() {
		return progressColor;
	}
}
