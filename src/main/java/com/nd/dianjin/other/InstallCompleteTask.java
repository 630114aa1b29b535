/*
 * Worker task that reports the app in DownloadConstants.ACTIVE_APP_ID as installed and passes the
 * server's code, with no data, to the listener.
 */
package com.nd.dianjin.other;

import com.elrivex.game.good.WebServiceListener;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 通知服务器应用 DownloadConstants.ACTIVE_APP_ID 已安装：0，3000 已安装过，3001 请求失败
 */
public class InstallCompleteTask implements Runnable {
	private final WebServiceListener listener;

	public InstallCompleteTask(WebServiceListener listener) {
		this.listener = listener;
	}

	public void run() {
		JSONObject reply = SessionManager.ask("installComplete",
				Collections.singletonMap("app", String.valueOf(DownloadConstants.ACTIVE_APP_ID)));
		// No reply, or a reply without "code", yields 3001.
		SessionManager.deliver(listener, reply == null ? 3001 : reply.optInt("code", 3001), null);
	}
}
