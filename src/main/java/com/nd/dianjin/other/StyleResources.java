package com.nd.dianjin.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import com.nd.dianjin.DianJinPlatform.OfferWallStyle;
import com.nd.dianjin.OfferBanner.OfferBannerStyle;

import java.util.HashMap;
import java.util.Map;

// SKELETON(ui): replace the bodies
public class StyleResources {
	/** banner style -> background image name */
	public static Map<OfferBannerStyle, String> styleMap = new HashMap<OfferBannerStyle, String>();

	public static StyleConfig getStyleConfig(OfferWallStyle style) {
		return new StyleConfig();
	}

	/** an image of the class path by file name */
	public static Drawable getDrawable(Context context, String name) {
		return null;
	}

	public static void setButtonBackground(Context context, Button button, String normal, String pressed) {
	}
}
