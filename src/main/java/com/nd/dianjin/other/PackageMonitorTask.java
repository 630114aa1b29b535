package com.nd.dianjin.other;

import android.app.Service;

// SKELETON(core): replace the bodies
public class PackageMonitorTask implements Runnable {
	public PackageMonitorTask(Service service) {
	}

	public void run() {
	}
}
