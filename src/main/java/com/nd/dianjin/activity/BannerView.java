package com.nd.dianjin.activity;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.OfferBanner.OfferBannerStyle;
import com.nd.dianjin.other.AppDownloadBean;
import com.nd.dianjin.other.OfferBannerClickListener;
import com.nd.dianjin.resource.BannerConfig;

// SKELETON(banner): replace the bodies
public class BannerView extends RelativeLayout {
	public ImageView mLogo;
	public TextView mReward;
	public DownloadBar mDownloadBar;

	public BannerView(Context context, OfferBannerStyle style, OfferBannerClickListener listener) {
		super(context);
	}

	public AppDownloadBean getAppInfo() {
		return null;
	}

	public void setBannerInfo(AppDownloadBean bean, BannerConfig config) {
	}

	public void setupDownloadInfo(AppDownloadBean bean) {
	}
}
