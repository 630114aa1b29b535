package com.nd.dianjin.other;

import com.elrivex.game.good.WebServiceListener;
import com.nd.dianjin.OfferBanner;

import java.util.List;

// SKELETON(banner): replace the bodies
public class AppInfoResultListener extends WebServiceListener<List<AppDownloadBean>> {
	public AppInfoResultListener(OfferBanner banner) {
	}

	@Override
	public void onResponse(int returnCode, List<AppDownloadBean> returnType) {
	}
}
