/*
 * Runs on a worker thread to spend an amount. It posts "consume" with the amount and hands the
 * result code to the listener through SessionManager.deliver, adding the consume id only when the
 * code is 0.
 */
package com.nd.dianjin.other;

import com.elrivex.game.good.WebServiceListener;
import com.nd.dianjin.DianJinPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消费点金币：0 带消费编号，6001 请求失败，其余为服务器的错误码
 */
public class ConsumeTask implements Runnable {
	private final float amount;
	private final WebServiceListener<Integer> listener;

	public ConsumeTask(float amount, WebServiceListener<Integer> listener) {
		this.amount = amount;
		this.listener = listener;
	}

	public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("amount", String.valueOf(amount));
		JSONObject reply = SessionManager.ask("consume", params);
		// A missing reply and a reply without a "code" field both count as the request-failed
		// code.
		int code = reply == null ? DianJinPlatform.DIANJIN_ERROR_REQUES_CONSUNE : reply.optInt("code",
				DianJinPlatform.DIANJIN_ERROR_REQUES_CONSUNE);
		SessionManager.deliver(listener, code, code == 0 ? Integer.valueOf(reply.optInt("consumeId")) : null);
	}
}
