package com.nd.dianjin.activity;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.OfferBanner.OfferBannerStyle;
import com.nd.dianjin.activity.DownloadBar.ProgressColor;
import com.nd.dianjin.other.AppDownloadBean;
import com.nd.dianjin.other.AppInstallStatus.Status;
import com.nd.dianjin.other.DensityUtils;
import com.nd.dianjin.other.ImageLoader;
import com.nd.dianjin.other.OfferBannerClickListener;
import com.nd.dianjin.resource.BannerConfig;

/**
 * 横幅里的一条应用：图标、名称、奖励提示和下载进度
 */
public class BannerView extends RelativeLayout {
	public ImageView mLogo;
	public TextView mReward;
	public DownloadBar mDownloadBar;
	private TextView mName;
	private AppDownloadBean appInfo;

	public BannerView(Context context, OfferBannerStyle style, OfferBannerClickListener listener) {
		super(context);
		int padding = DensityUtils.dip2px(context, 8.0F);
		setPadding(padding, padding, padding, padding);
		mLogo = new ImageView(context);
		// Id 1 is what RIGHT_OF uses below to place the text column. Change both together.
		mLogo.setId(1);
		int size = DensityUtils.dip2px(context, 50.0F);
		LayoutParams logoParams = new LayoutParams(size, size);
		logoParams.addRule(CENTER_VERTICAL);
		addView(mLogo, logoParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		mName = new TextView(context);
		mName.setTextSize(16.0F);
		mReward = new TextView(context);
		mReward.setTextSize(13.0F);
		// 横幅样式决定进度条颜色，没有样式时为蓝色
		mDownloadBar = new DownloadBar(context, style == null ? null : ProgressColor.valueOf(style.name()));
		// Hidden until setupDownloadInfo sees downloading or paused.
		mDownloadBar.setVisibility(GONE);
		texts.addView(mName);
		texts.addView(mReward);
		texts.addView(mDownloadBar);
		LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RIGHT_OF, 1);
		textParams.addRule(CENTER_VERTICAL);
		textParams.leftMargin = padding;
		addView(texts, textParams);
		// The click listener receives this view, and getAppInfo gives the bean shown.
		setOnClickListener(listener);
	}

	public AppDownloadBean getAppInfo() {
		return appInfo;
	}

	/**
	 * config must be non-null. The download state comes from bean through setupDownloadInfo.
	 */
	public void setBannerInfo(AppDownloadBean bean, BannerConfig config) {
		ImageLoader.getInstance(getContext(), "dianjin_default_img.png").load(bean.getIconUrl(), mLogo);
		mName.setText(bean.getName());
		mName.setTextColor(config.getNameColor());
		mReward.setText(bean.getRewardTip("激活获得"));
		mReward.setTextColor(config.getRewardColor());
		setupDownloadInfo(bean);
	}

	/**
	 * 下载中或暂停时显示进度条
	 */
	public void setupDownloadInfo(AppDownloadBean bean) {
		// appInfo is updated even when the bar stays hidden, so getAppInfo always gives the last
		// bean applied.
		appInfo = bean;
		Status state = bean.getAppInstallState();
		mDownloadBar.setVisibility(state == Status.APP_DOWNLOADING || state == Status.APP_DOWNLOAD_PAUSE ? VISIBLE : GONE);
		mDownloadBar.setDownloadStatus(bean);
	}
}
