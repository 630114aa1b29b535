/*
 * Hands a tapped banner's app to DownloadUtil.act, and when act returns true stops the rotation
 * and shows that app's download info.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.OfferBanner;
import com.nd.dianjin.activity.BannerView;

/**
 * 点击横幅：按应用状态下载、暂停、安装或打开
 */
public class OfferBannerClickListener implements View.OnClickListener {
	private OfferBanner banner;

	public OfferBannerClickListener(OfferBanner banner) {
		this.banner = banner;
	}

	public void onClick(View v) {
		AppDownloadBean bean = ((BannerView) v).getAppInfo();
		// A banner with no app bound yet ignores taps.
		if (bean == null) {
			return;
		}
		if (DownloadUtil.act(v.getContext(), bean)) {
			// 下载期间停止轮播
			banner.stopPlay();
			banner.showDownLoadInfo(bean);
		}
	}
}
