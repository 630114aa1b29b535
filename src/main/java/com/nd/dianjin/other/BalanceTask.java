package com.nd.dianjin.other;

import com.elrivex.game.good.WebServiceListener;

import org.json.JSONObject;

/**
 * 查询点金币余额：0 带余额，5001 查询失败
 */
public class BalanceTask implements Runnable {
	private final WebServiceListener<Float> listener;

	public BalanceTask(WebServiceListener<Float> listener) {
		this.listener = listener;
	}

	public void run() {
		JSONObject reply = SessionManager.ask("balance", null);
		int code = reply == null ? 5001 : reply.optInt("code", 5001);
		SessionManager.deliver(listener, code, code == 0 ? Float.valueOf((float) reply.optDouble("balance")) : null);
	}
}
