/*
 * Advances the banner on each message: it picks the next index into the cached list for the
 * banner's request type, fills the hidden face of the two-child switcher, flips to it and
 * schedules the next tick. Running past the end of the cache asks the server for more apps and
 * schedules nothing.
 */
package com.nd.dianjin.other;

import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.OfferBanner;
import com.nd.dianjin.activity.BannerView;

import java.util.List;

/**
 * 横幅轮播：把缓存里的下一个应用放到隐藏的一面再切换过去，缓存用完时向服务器要下一页
 */
public class OfferBannerHandler extends Handler {
	private OfferBanner banner;

	public OfferBannerHandler(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public void handleMessage(Message msg) {
		List<AppDownloadBean> list = DataCache.getList(banner.mRequestType);
		BannerView current = (BannerView) banner.mBannersSwitcher.getCurrentView();
		// 还没显示过应用时先显示第0个
		boolean first = current.getAppInfo() == null;
		// Example: mPlayingIndex 2 gives index 3; the first showing or a negative index restarts
		// at 0.
		int index = first || banner.mPlayingIndex < 0 ? 0 : banner.mPlayingIndex + 1;
		if (index >= list.size()) {
			banner.requestAppInfo();
			return;
		}
		// 隐藏的那一面（两面之中不在显示的一个）
		BannerView view = first ? current : (BannerView) banner.mBannersSwitcher.getChildAt(
				1 - banner.mBannersSwitcher.getDisplayedChild());
		// After the first showing, the bean comes from banner.getAppBean rather than from
		// list.get(index).
		view.setBannerInfo(first ? list.get(0) : banner.getAppBean(banner.mRequestType), banner.mBannerConfig);
		if (!first) {
			banner.mBannersSwitcher.showNext();
		}
		banner.mPlayingIndex = index;
		banner.playDelayed(banner.mRefreshInterval);
	}
}
