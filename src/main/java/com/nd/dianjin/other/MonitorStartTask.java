/*
 * Runs PackageMonitorTask instances every five seconds on the calling thread for as long as the
 * owning service is listed as running. A static current field, guarded by the class lock, lets a
 * second run() only swap in its task for the thread already looping, so one loop serves many
 * starts.
 */
package com.nd.dianjin.other;

/**
 * 每隔几秒执行一次监控任务，直到服务停止；服务多次启动也只有一个循环
 */
public class MonitorStartTask implements Runnable {
	private static final long INTERVAL = 5000;
	private static PackageMonitorTask current;
	private final PackageMonitorTask task;

	public MonitorStartTask(PackageMonitorTask task) {
		this.task = task;
	}

	public void run() {
		synchronized (MonitorStartTask.class) {
			boolean looping = current != null;
			current = task;
			if (looping) {
				return;
			}
		}
		for (PackageMonitorTask monitor = task; monitor != null; monitor = next()) {
			monitor.run();
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
			}
		}
	}

	/** The latest task while its service runs; null ends the loop. */
	private static synchronized PackageMonitorTask next() {
		// If serviceRunning throws, running stays false and the finally clears current, so a later
		// run() can start a fresh loop.
		boolean running = false;
		try {
			running = current.serviceRunning();
		} finally {
			if (!running) {
				current = null;
			}
		}
		return current;
	}
}
