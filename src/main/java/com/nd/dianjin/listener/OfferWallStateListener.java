package com.nd.dianjin.listener;

/**
 * 应用墙打开（1）和关闭（0）的监听
 */
public interface OfferWallStateListener {
	void onOfferWallState(int state);
}
