/*
 * Holds one lazily built instance with the device id and model sent with requests. The id is
 * ANDROID_ID, or, when that is null, a random UUID kept in private preferences so later runs reuse
 * it. getInstance reads DianJinPlatform.sContext, so that must be set first. release drops the
 * instance so the next getInstance reads the values again.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.nd.dianjin.DianJinPlatform;

import java.util.UUID;

/**
 * 请求携带的设备编号和机型，只读取一次
 */
public class DeviceInfo {
	private static DeviceInfo instance;
	private final String deviceId;
	private final String model = Build.MODEL;

	private DeviceInfo(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			// 没有ANDROID_ID时生成一个编号并保存
			SharedPreferences preferences = context.getSharedPreferences("dianjin_device", Context.MODE_PRIVATE);
			id = preferences.getString("id", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				// commit writes synchronously, so the id is stored before the constructor returns.
				preferences.edit().putString("id", id).commit();
			}
		}
		deviceId = id;
	}

	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo(DianJinPlatform.sContext);
		}
		return instance;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getModel() {
		return model;
	}

	public void release() {
		synchronized (DeviceInfo.class) {
			instance = null;
		}
	}
}
