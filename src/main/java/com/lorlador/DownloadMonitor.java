package com.lorlador;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** 下载一条推荐应用的 apk, 在通知栏显示进度 */
public class DownloadMonitor {
	/**
	 * Shared by all instances and guarded by synchronizing on the map. Each package keeps one id,
	 * so repeated downloads reuse its notification.
	 */
	private static Map<String, Integer> notificationIds = new HashMap<String, Integer>();
	private Context context;
	private OfferEntry entry;
	/**
	 * Millisecond time of the last chunk written. It is 0 until the first one arrives.
	 */
	long lastActivity;
	HttpURLConnection connection;

	DownloadMonitor(Context context, OfferEntry entry) {
		this.context = context.getApplicationContext();
		this.entry = entry;
	}

	static Map<String, Integer> getNotificationIds() {
		return notificationIds;
	}

	boolean download(boolean notify, String fileName, String title) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = null;
		int id = 0;
		if (notify) {
			synchronized (notificationIds) {
				if (!notificationIds.containsKey(entry.packageName)) {
					// Ids start at 1 and stay unique because this class never removes entries.
					notificationIds.put(entry.packageName, notificationIds.size() + 1);
				}
				id = notificationIds.get(entry.packageName);
			}
			// Android 8 and later need a channel. Creating it again with the same id keeps the
			// existing channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel("lorlador", "下载", NotificationManager.IMPORTANCE_LOW));
				builder = new Notification.Builder(context, "lorlador");
			} else {
				builder = new Notification.Builder(context);
			}
			builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title).setOngoing(true);
		}
		File file = new File(StorageHelper.getStoragePath() + "/download", fileName);
		file.getParentFile().mkdirs();
		boolean whole = false;
		try {
			connection = (HttpURLConnection) new URL(entry.downloadUrl).openConnection();
			// This is -1 when the server sends no length. Progress is then not shown, and any read
			// to the end counts as whole.
			int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			long done = 0;
			int percent = -1;
			try {
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					lastActivity = System.currentTimeMillis();
					// Notify only when the whole percent changes, so there are at most 101
					// updates. For example, 4096 of 8192 bytes gives 50.
					if (builder != null && total > 0 && done * 100 / total != percent) {
						percent = (int) (done * 100 / total);
						builder.setProgress(100, percent, false).setContentText("已下载" + percent + "%");
						manager.notify(id, builder.build());
					}
				}
			} finally {
				out.close();
				in.close();
			}
			whole = total < 0 || done == total;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		// The final notice is no longer ongoing, so the user can dismiss it.
		if (builder != null) {
			builder.setProgress(0, 0, false).setOngoing(false).setContentText(whole ? "下载完成" : "下载失败");
			manager.notify(id, builder.build());
		}
		return whole;
	}
}
