package com.nd.dianjin.other;

import com.elrivex.game.good.WebServiceListener;

// SKELETON(core): replace the bodies
public class BalanceTask implements Runnable {
	public BalanceTask(WebServiceListener<Float> listener) {
	}

	public void run() {
	}
}
