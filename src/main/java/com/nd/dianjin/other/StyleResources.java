/*
 * Maps styles to png names and loads those images from the class path. Banner styles get their
 * background names once in the static block; wall styles get a new StyleConfig whose progress
 * color is the ProgressColor at the same ordinal. getDrawable reads com/nd/dianjin/res/ plus a
 * name through the class loader, returning null on a missing resource or any failure, and
 * setButtonBackground builds a pressed/normal StateListDrawable from two such names.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

import com.nd.dianjin.DianJinPlatform.OfferWallStyle;
import com.nd.dianjin.OfferBanner.OfferBannerStyle;
import com.nd.dianjin.activity.DownloadBar.ProgressColor;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 样式图片：类路径 com/nd/dianjin/res/ 下的 png
 */
public class StyleResources {
	/** banner style -> background image name */
	public static Map<OfferBannerStyle, String> styleMap = new HashMap<OfferBannerStyle, String>();

	static {
		for (OfferBannerStyle s : OfferBannerStyle.values()) {
			// Example: a constant RED maps to dianjin_red_banner_bg.png; Locale.US keeps the
			// lowercasing the same under any device locale.
			styleMap.put(s, "dianjin_" + s.name().toLowerCase(Locale.US) + "_banner_bg.png");
		}
	}

	/** ProgressColor has the order of OfferWallStyle. */
	public static StyleConfig getStyleConfig(OfferWallStyle style) {
		// Every OfferWallStyle ordinal must index ProgressColor.values(), or this throws
		// ArrayIndexOutOfBoundsException.
		return new StyleConfig(style.name().toLowerCase(Locale.US), ProgressColor.values()[style.ordinal()]);
	}

	/** an image of the class path by file name, null when there is none */
	public static Drawable getDrawable(Context context, String name) {
		// try-with-resources closes the stream even when decoding throws.
		try (InputStream in = StyleResources.class.getClassLoader().getResourceAsStream("com/nd/dianjin/res/" + name)) {
			return in == null ? null : new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
		} catch (Exception e) {
			return null;
		}
	}

	public static void setButtonBackground(Context context, Button button, String normal, String pressed) {
		StateListDrawable drawable = new StateListDrawable();
		// Pressed is added first because StateListDrawable takes the first matching state set, and
		// the empty set matches every state, so it must come last.
		drawable.addState(new int[] { android.R.attr.state_pressed }, getDrawable(context, pressed));
		drawable.addState(new int[0], getDrawable(context, normal));
		button.setBackgroundDrawable(drawable);
	}
}
