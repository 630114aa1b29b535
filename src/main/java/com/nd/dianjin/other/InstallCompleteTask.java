package com.nd.dianjin.other;

import com.elrivex.game.good.WebServiceListener;

// SKELETON(core): replace the bodies
public class InstallCompleteTask implements Runnable {
	public InstallCompleteTask(WebServiceListener listener) {
	}

	public void run() {
	}
}
