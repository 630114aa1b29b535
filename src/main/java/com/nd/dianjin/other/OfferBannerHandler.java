package com.nd.dianjin.other;

import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.OfferBanner;

// SKELETON(banner): replace the bodies
public class OfferBannerHandler extends Handler {
	public OfferBannerHandler(OfferBanner banner) {
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
