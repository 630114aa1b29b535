/*
 * Holds process-wide session fields and posts form-encoded requests to the settable SERVER_URL,
 * parsing each reply as a single JSON object. request throws on any network, HTTP or parse
 * failure, while ask wraps it, logs and returns null. onMain and deliver hand work to the main
 * looper, so callers can run the blocking request on a worker thread and call listeners back on
 * the UI thread.
 */
package com.nd.dianjin.other;

import android.os.Handler;
import android.os.Looper;

import com.elrivex.game.good.WebServiceListener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * 会话参数，以及向应用墙服务器发请求的唯一入口
 */
public class SessionManager {
	/** 应用墙服务器地址，可设置 */
	public static String SERVER_URL = "http://127.0.0.1:8765/dianjin";
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static SessionManager instance;
	public String channel = "0";
	public int appId;
	public String appKey;
	public String publicKey;
	public boolean extraItemsEnabled;

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	/** Posts params plus appId, appKey, channel and the device id to SERVER_URL + "/" + action; the reply's JSON. */
	public JSONObject request(String action, Map<String, String> params) throws Exception {
		// Defaults go in first and putAll comes after, so a caller's key such as channel overrides
		// the session value.
		Map<String, String> form = new HashMap<String, String>();
		form.put("appId", String.valueOf(appId));
		form.put("appKey", appKey);
		form.put("channel", channel);
		form.put("deviceId", DeviceInfo.getInstance().getDeviceId());
		form.put("model", DeviceInfo.getInstance().getModel());
		if (params != null) {
			form.putAll(params);
		}
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			// Example: {a=1, b=x y} becomes a=1&b=x+y; HashMap order is unspecified, so fields may
			// come in any order, and a null value is sent as the text null.
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL + "/" + action).openConnection();
		// Connect and read each fail after 10 seconds of waiting.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		// With output enabled HttpURLConnection sends a POST.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		// The body is written and closed before getResponseCode, which sends the request and reads
		// the status.
		out.close();
		try {
			// Any status other than 200 becomes an IOException naming the action and the code.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(action + ": HTTP " + connection.getResponseCode());
			}
			// The \A delimiter makes Scanner return the whole stream as one token; an empty body
			// throws NoSuchElementException, and non-object JSON throws JSONException.
			return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} finally {
			// Runs on success and on every failure after the connection was opened.
			connection.disconnect();
		}
	}

	/** The reply of the action, or null when the request failed. */
	static JSONObject ask(String action, Map<String, String> params) {
		try {
			return getInstance().request(action, params);
		} catch (Exception e) {
			Logger.error("SessionManager", action + " 请求失败: " + e);
			return null;
		}
	}

	/**
	 * The runnable is queued, so it runs later even when called from the main thread.
	 */
	static void onMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** Hands (code, value) to the listener on the main thread. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void deliver(final WebServiceListener listener, final int code, final Object value) {
		// code and value are final so the posted runnable can use them after this method returns.
		onMain(new Runnable() {
			public void run() {
				listener.onResponse(code, value);
			}
		});
	}
}
