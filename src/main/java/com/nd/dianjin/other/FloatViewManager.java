package com.nd.dianjin.other;

import android.content.Context;

import com.nd.dianjin.DianJinPlatform.OfferWallStyle;

// SKELETON(ui): replace the bodies
public class FloatViewManager {
	public static synchronized FloatViewManager getInstance(Context context) {
		return new FloatViewManager();
	}

	public void init() {
	}

	public void setVisible(boolean visible) {
	}

	public void setInitialPosition(int x, int y) {
	}

	public void setOfferWallStyle(OfferWallStyle style) {
	}

	public void destroy() {
	}
}
