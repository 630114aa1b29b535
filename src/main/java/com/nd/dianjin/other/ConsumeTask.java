package com.nd.dianjin.other;

import com.elrivex.game.good.WebServiceListener;

// SKELETON(core): replace the bodies
public class ConsumeTask implements Runnable {
	public ConsumeTask(float amount, WebServiceListener<Integer> listener) {
	}

	public void run() {
	}
}
