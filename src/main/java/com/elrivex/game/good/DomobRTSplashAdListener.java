/*
 * Callback base for splash load failure, appearance and dismissal. Each method is empty, so a
 * subclass overrides only the events it needs.
 */
package com.elrivex.game.good;

public class DomobRTSplashAdListener
{
	//开屏广告载入失败
	public void onRTSplashLoadFailed()
	{
		
	}
	//开屏广告出现
	public void onRTSplashPresent()
	{
		
	}
	//开屏广告消失
	public void onRTSplashDismiss()
	{
		
	}
}
