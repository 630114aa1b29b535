/*
 * Splash ad object with construct, show, listener registration and close calls. Every body is
 * empty, so the registered listener is not stored and this class never calls its callbacks.
 */
package com.elrivex.game.good;

import android.widget.LinearLayout;

import com.elrivex.game.bigtower.bigtower;

public class DomobRTSplashAd
{
	//构造函数，构造互动开屏广告对象
	public DomobRTSplashAd(bigtower context,String publisherIDString,String placementID,String spalashType)
	{
		
	}
	//展示互动开屏广告
	public void splash(bigtower context,LinearLayout container)
	{
		
	}
	//注册互动开屏广告监听
	public void setRTSplashAdListener(DomobRTSplashAdListener rtsplashAdListener)
	{
		
	}
	//关闭开屏广告
	public void closeRTSplash()
	{
		
	}
}
