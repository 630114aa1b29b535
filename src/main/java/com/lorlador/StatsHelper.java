package com.lorlador;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class StatsHelper {
	/** 推荐服务器地址 */
	public static String SERVER_URL = "http://127.0.0.1:8765/lorlador";

	/** 后台上报完成的推荐应用 */
	static void reportCompleted(final String packageName) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL
							+ "/complete?packageName=" + URLEncoder.encode(packageName, "UTF-8")).openConnection();
					// Reading the response code forces the request to be sent. Failures are only
					// printed.
					connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
