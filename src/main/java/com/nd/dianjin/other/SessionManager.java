package com.nd.dianjin.other;

import java.util.Map;

import org.json.JSONObject;

// SKELETON(core): replace the bodies
public class SessionManager {
	/** 应用墙服务器地址，可设置 */
	public static String SERVER_URL = "http://127.0.0.1:8765/dianjin";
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
		return null;
	}
}
