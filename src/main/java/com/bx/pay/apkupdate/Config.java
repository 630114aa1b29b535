package com.bx.pay.apkupdate;

import android.content.Context;

public class Config {
	/**
	 * getLocationMaxNewSdk returns 0 while this is still null.
	 */
	public static Context globalContext;
}
