package com.bx.pay.sdkupdate;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bx.pay.FileUtils;
import com.bx.pay.apkupdate.CMDParameter;
import com.bx.pay.apkupdate.Config;
import com.bx.pay.apkupdate.HttpConnectionUtils;
import com.bx.pay.apkupdate.LoadData;

import java.io.File;

import org.json.JSONObject;

/**
 * 检查并下载更新的sdk包，解压到 files/sdk/版本号/
 */
public class UpdateSDKFile {

	public static void update(String localVersion) {
		CMDParameter cmdp = new CMDParameter();
		cmdp.getMap().put(LoadData.CMD_LOAD_KEY, String.valueOf(LoadData.CMD_LOAD_SDK_JAR_UPDATE));
		cmdp.getMap().put("sdkVersion", localVersion);
		new LoadData().load(new Handler() {
			// Carries the version from the update reply to the later HTTP_FILE_SAVE message on
			// this same handler.
			String versionCode = "0";

			public void handleMessage(Message msg) {
				try {
					if (msg.what == LoadData.LOAD_DATA_SUCCESS) {
						JSONObject json = (JSONObject) msg.obj;
						if ("true".equals(json.optString("update"))) {
							versionCode = json.getString("versionCode");
							// The downloader is given this handler, so the saved-file message
							// comes back into handleMessage.
							new HttpConnectionUtils(this, new File(getSdkDir(), versionCode + ".zip"))
									.down(json.getString("downUrl"));
						}
					} else if (msg.what == LoadData.HTTP_FILE_SAVE) {
						String zip = (String) msg.obj;
						// The target directory name is the version, which getMaxSdk later parses
						// as an integer. The zip is deleted only after unzipping succeeds.
						new File(getSdkDir() + versionCode).mkdirs();
						FileUtils.unzip(zip, getSdkDir() + versionCode);
						FileUtils.deleteFile(new File(zip));
					}
				} catch (Exception e) {
					Log.e("UpdateSDKFile", "sdk更新失败", e);
				}
			}
		}, cmdp);
	}

	private static String getSdkDir() {
		return Config.globalContext.getFilesDir().getAbsolutePath() + "/sdk/";
	}
}
