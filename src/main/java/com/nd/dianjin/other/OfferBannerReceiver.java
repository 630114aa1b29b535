package com.nd.dianjin.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.OfferBanner;

// SKELETON(banner): replace the bodies
public class OfferBannerReceiver extends BroadcastReceiver {
	public OfferBannerReceiver(OfferBanner banner) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
