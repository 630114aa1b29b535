package com.nd.dianjin.other;

import com.elrivex.game.good.WebServiceListener;
import com.nd.dianjin.OfferBanner;

import java.util.List;

/**
 * 横幅请求下一页的结果：有新应用就接着轮播，没有就从头开始，失败则稍后再试；已停下的横幅不动
 */
public class AppInfoResultListener extends WebServiceListener<List<AppDownloadBean>> {
	private OfferBanner banner;

	public AppInfoResultListener(OfferBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onResponse(int returnCode, List<AppDownloadBean> page) {
		int size = DataCache.getList(banner.mRequestType).size();
		// page is read only on success, since failures pass null. For example, with 5 cached items
		// and index 4, 5 <= 5 resets to -1 so playback restarts at the first item.
		if (returnCode == 0 && (page.isEmpty() || size <= banner.mPlayingIndex + 1)) {
			banner.mPlayingIndex = -1;
		}
		// 请求期间被隐藏、移出窗口或开始下载而停下的横幅不接着轮播
		if (banner.mPlaying) {
			// After a failure or with an empty cache, wait the refresh interval. Otherwise play at
			// once.
			banner.playDelayed(returnCode != 0 || size == 0 ? banner.mRefreshInterval : 0);
		}
	}
}
