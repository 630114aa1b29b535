/*
 * Reads the current display metrics, so width and height follow the orientation in effect at the
 * call.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

	/**
	 * 屏幕宽高像素 {宽, 高}
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
