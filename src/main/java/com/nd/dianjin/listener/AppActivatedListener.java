package com.nd.dianjin.listener;

/**
 * 应用激活结果监听
 */
public interface AppActivatedListener {
	/**
	 * Receives a result code and the money amount for one activation.
	 */
	void onAppActivatedResponse(int code, float money);
}
