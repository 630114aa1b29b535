package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.OfferBanner;

// SKELETON(banner): replace the bodies
public class OfferBannerClickListener implements View.OnClickListener {
	public OfferBannerClickListener(OfferBanner banner) {
	}

	public void onClick(View v) {
	}
}
