package com.nd.dianjin.other;

import com.elrivex.game.good.WebServiceListener;
import com.nd.dianjin.DianJinPlatform;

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
		// reply is read only when code is 0, which a null reply never gives.
		int code = reply == null ? DianJinPlatform.DIANJIN_ERROR_GET_BALANCE_FAILED : reply.optInt("code",
				DianJinPlatform.DIANJIN_ERROR_GET_BALANCE_FAILED);
		// A missing balance field yields NaN.
		SessionManager.deliver(listener, code, code == 0 ? Float.valueOf((float) reply.optDouble("balance")) : null);
	}
}
