package com.nd.dianjin.other;

import com.elrivex.game.good.WebServiceListener;

// SKELETON(core): replace the bodies
public class EarnMoneyTask implements Runnable {
	public EarnMoneyTask(WebServiceListener listener) {
	}

	public void run() {
	}
}
