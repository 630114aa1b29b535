package com.bx.pay;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the com.bx.pay billing service, which cannot be had here. It charges nothing and
 * answers every payment unpaid: "result" is "fail", with the pay code.
 */
public class BXPay {
	public BXPay(Context context) {
	}

	public void pay(String payCode, PayCallback payCallback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("result", "fail");
		params.put("payCode", payCode);
		payCallback.pay(params);
	}

	public interface PayCallback {
		void pay(Map<String, String> params);
	}
}
