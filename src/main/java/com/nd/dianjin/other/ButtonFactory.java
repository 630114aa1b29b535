package com.nd.dianjin.other;

import android.widget.Button;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.DianJinPlatform.OfferWallStyle;

// SKELETON(ui): replace the bodies
public class ButtonFactory {
	public enum ButtonType {
		BACK, DOWNLOAD_EDIT
	}

	public static Button createButton(ButtonType type, OfferWallStyle style) {
		return new Button(DianJinPlatform.sContext);
	}
}
