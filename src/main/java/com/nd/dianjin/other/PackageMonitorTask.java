/*
 * Each run posts an install-state refresh to the main thread; serviceRunning tells
 * MonitorStartTask whether the service is still alive, which decides whether the monitoring loop
 * continues.
 */
package com.nd.dianjin.other;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.Context;

import com.nd.dianjin.DianJinPlatform;

/**
 * 刷新各应用的安装状态（在主线程）
 */
public class PackageMonitorTask implements Runnable {
	private final Service service;

	public PackageMonitorTask(Service service) {
		this.service = service;
	}

	public void run() {
		SessionManager.onMain(new Runnable() {
			public void run() {
				// 服务被系统重启时SDK可能尚未初始化
				if (DianJinPlatform.sContext != null) {
					InstallStateRefresher.refresh();
				}
			}
		});
	}

	/** Whether the service still runs. */
	boolean serviceRunning() {
		ActivityManager manager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole list, and matching is by class name, so any running
		// instance of the same service class counts.
		for (RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(service.getClass().getName())) {
				return true;
			}
		}
		return false;
	}
}
