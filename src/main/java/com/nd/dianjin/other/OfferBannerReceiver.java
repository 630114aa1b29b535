/*
 * Refreshes install states through InstallStateRefresher, then rebinds the app on the visible
 * banner face so its shown state follows the refreshed data.
 */
package com.nd.dianjin.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.OfferBanner;
import com.nd.dianjin.activity.BannerView;

/**
 * 解锁屏幕或应用安装、卸载后刷新横幅当前显示的应用
 */
public class OfferBannerReceiver extends BroadcastReceiver {
	private OfferBanner banner;

	public OfferBannerReceiver(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		InstallStateRefresher.refresh();
		BannerView view = (BannerView) banner.mBannersSwitcher.getCurrentView();
		// Nothing is rebound while the visible face still has no app.
		if (view.getAppInfo() != null) {
			view.setBannerInfo(view.getAppInfo(), banner.mBannerConfig);
		}
	}
}
