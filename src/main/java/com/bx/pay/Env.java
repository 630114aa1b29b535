package com.bx.pay;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.bx.pay.apkupdate.Config;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机环境和服务器地址
 */
public class Env {
	/**
	 * 每次请求都带上的手机状态
	 */
	public static Map<String, String> phoneStatus = new HashMap<String, String>();
	/**
	 * 屏幕像素宽高
	 */
	public static int w, h;
	/**
	 * 对话框按此设计尺寸缩放
	 */
	public static int wb = 320, hb = 480;
	/**
	 * 更新服务器地址，可设置
	 */
	public static String APK_UPDATE_URL = "http://127.0.0.1:8765/pay/apk";
	public static String SDK_PAY_UPDATE_URL = "http://127.0.0.1:8765/pay/sdk";

	/**
	 * Fills phoneStatus, w and h, so call it before anything reads them. Calling it again
	 * overwrites every key.
	 */
	public static void loadPhoneStatus(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		w = dm.widthPixels;
		h = dm.heightPixels;
		phoneStatus.put("packageName", ctx.getPackageName());
		String versionCode = "0";
		try {
			// If the package lookup fails, versionCode stays "0".
			versionCode = String.valueOf(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		phoneStatus.put("versionCode", versionCode);
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// SIM operator code (MCC+MNC). A missing TelephonyManager or a null code gives "", which
		// matches none of the groups below.
		String operator = tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
		String type = "";
		// Any code not listed leaves operatorType as "".
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
			type = "CM";
		} else if (operator.equals("46001") || operator.equals("46006")) {
			type = "CU";
		} else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			type = "CT";
		}
		phoneStatus.put("operatorType", type);
		phoneStatus.put("sdkVersion", String.valueOf(getMaxSdk(ctx)));
	}

	/**
	 * 本地已解压的最高sdk版本，没有则为0
	 */
	public static int getLocationMaxNewSdk() {
		return getMaxSdk(Config.globalContext);
	}

	/**
	 * Highest integer-named directory under files/sdk. Plain files and non-numeric names are
	 * skipped, and a null ctx or missing directory gives 0. For example, dirs "3", "12" and "tmp"
	 * give 12.
	 */
	private static int getMaxSdk(Context ctx) {
		int max = 0;
		File[] dirs = ctx == null ? null : new File(ctx.getFilesDir(), "sdk").listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				try {
					if (dir.isDirectory()) {
						max = Math.max(max, Integer.parseInt(dir.getName()));
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		return max;
	}
}
