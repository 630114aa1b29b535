package com.nd.dianjin.other;

// SKELETON(core): replace the bodies
public class MonitorStartTask implements Runnable {
	public MonitorStartTask(PackageMonitorTask task) {
	}

	public void run() {
	}
}
