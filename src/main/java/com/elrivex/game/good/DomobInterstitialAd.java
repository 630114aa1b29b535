/*
 * Interstitial ad object built from a bigtower context. The constructor, load and show methods all
 * have empty bodies, so calling them in any order has no effect.
 */
package com.elrivex.game.good;

import com.elrivex.game.bigtower.bigtower;

public class DomobInterstitialAd
{
	public static final String INTERSITIAL_SIZE_300X250	= null;
	//插播广告对象，构建插屏广告
	public DomobInterstitialAd(bigtower context,String publisherIDString,String placementID,String intersitialType)
	{
	}
	//加载插屏广告
	public void loadInterstitialAd()
	{
	}
	//显示插屏广告
	public void showInterstitialAd(bigtower context)
	{
	}
}
