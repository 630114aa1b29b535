/*
 * Background service that, on each start command, schedules a package-monitor task and registers
 * PackageChangedBroadcastReceiver once for package added and removed broadcasts; onDestroy
 * unregisters that receiver.
 */
package com.nd.dianjin.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;
import com.nd.dianjin.other.Logger;
import com.nd.dianjin.other.MonitorStartTask;
import com.nd.dianjin.other.PackageMonitorTask;
import com.nd.dianjin.other.TaskExecutor;

public class PackageChangedService extends Service {
	private final String tag = "PackageChangedService";
	private BroadcastReceiver receiver;
    

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so clients drive this service only by starting it.
		return null;
	}

	/**
	 * 完成定时监控service的启动
	 */
	private void startMonitor() {
		// Called on every start command, so each start submits a fresh MonitorStartTask to
		// TaskExecutor.
		TaskExecutor.execute(new MonitorStartTask(new PackageMonitorTask(this)));
	}

	/**
	 * 启动service时，注册包变化监听广播
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info(tag, "service start>>");
		startMonitor();
		// Only the first start command registers the receiver; onDestroy unregisters it.
		if (receiver == null) {
			receiver = new PackageChangedBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// Package broadcasts carry a package: URI as their data, so without this scheme the
			// filter would match none of them.
			filter.addDataScheme("package");
			registerReceiver(receiver, filter);
		}
		Logger.debug(tag, "threadid=" + Thread.currentThread().getId()+ "进程id" + android.os.Process.myPid());
		// START_STICKY asks the system to recreate the service after it is killed; the new
		// instance's receiver field is null, so its next start command registers a receiver again.
		return START_STICKY;
	}

	/**
	 * 销毁广播监听
	 */
	@Override
	public void onDestroy() {
		Logger.info(tag, "service destroy>>");
		// Undoes the registration made in onStartCommand so the receiver does not outlive the
		// service.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	
}
