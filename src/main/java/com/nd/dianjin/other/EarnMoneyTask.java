/*
 * Worker task that asks the server for the reward for the app in DownloadConstants.ACTIVE_APP_ID.
 * It passes the code to the listener, plus the amount as a Float when the code is 0.
 */
package com.nd.dianjin.other;

import com.elrivex.game.good.WebServiceListener;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 领取应用 DownloadConstants.ACTIVE_APP_ID 的激活奖励：0 带金额，4000 已领过，4001 请求失败，4004 应用已下架
 */
public class EarnMoneyTask implements Runnable {
	private final WebServiceListener listener;

	public EarnMoneyTask(WebServiceListener listener) {
		this.listener = listener;
	}

	public void run() {
		JSONObject reply = SessionManager.ask("earn", Collections.singletonMap("app", String.valueOf(DownloadConstants.ACTIVE_APP_ID)));
		// No reply and a reply without "code" both give 4001.
		int code = reply == null ? 4001 : reply.optInt("code", 4001);
		SessionManager.deliver(listener, code, code == 0 ? Float.valueOf((float) reply.optDouble("money")) : null);
	}
}
