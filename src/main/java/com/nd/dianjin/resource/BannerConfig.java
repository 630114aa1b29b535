/*
 * Holds the text colors, overlay and background colors and an optional banner style for an offer
 * banner. Each color starts at its public default constant and is changed only through its plain
 * setter.
 */
package com.nd.dianjin.resource;

import com.nd.dianjin.OfferBanner;

public class BannerConfig {

	/**
	 * These fields may use the static constants declared below them because those constants are
	 * compile-time values, fixed before any instance exists.
	 */
	private int appNameColor = DEFAULT_APP_NAME_COLOR;
	private int appDetailColor = DEFAULT_APP_DETAIL_COLOR;
	public static final int DEFAULT_APP_NAME_COLOR = 0xFFFFFFFF;
	public static final int DEFAULT_APP_DETAIL_COLOR = 0xFFFFFF66;
	private int rewardTipColor = DEFAULT_REWARD_TIP_COLOR;
	public static final int DEFAULT_REWARD_TIP_COLOR = 0xFF66CCFF;
	private int overlayColor = DEFAULT_OVERLAY_COLOR;
	public static final int DEFAULT_OVERLAY_COLOR = 0xFF6EADD8;
	private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
	public static final int DEFAULT_BACKGROUND_COLOR = 0xFF1673B1;
	private OfferBanner.OfferBannerStyle style;
	/**
	 * Set only by setBannerStyle and never cleared, so after the first call getBannerStyle returns
	 * whatever style was last stored.
	 */
	private boolean isUseStyle;
	
	public void setBannerStyle(OfferBanner.OfferBannerStyle style) {
		this.style = style;
		this.isUseStyle = true;
	}
	
	public OfferBanner.OfferBannerStyle getBannerStyle() {
		// Returns null until setBannerStyle has been called; after a call with null it still
		// returns null, because the stored style is null.
		return isUseStyle ? style : null;
	}

	public void setNameColor(int nameColor) {
		appNameColor = nameColor;
	}

	public int getNameColor() {
		return appNameColor;
	}

	public void setDetailColor(int detailColor) {
		appDetailColor = detailColor;
	}

	public int getDetailColor() {
		return appDetailColor;
	}

	public void setRewardColor(int rewardColor) {
		rewardTipColor = rewardColor;
	}
	
	public int getRewardColor()
	{
		return rewardTipColor;
	}
	
	public void setOverlayColor(int overlayColor)
	{
		this.overlayColor = overlayColor;
	}
	
	public int getOverlayColor()
	{
		return overlayColor;
	}
	
	public void setBackgroundColor(int backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}
	
	public int getBackgroundColor()
	{
		return backgroundColor;
	}
}
