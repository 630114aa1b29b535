/*
 * Drives an offer's download and what follows it. start moves the offer into the in-progress list
 * and registers a fresh token for its URL in running. A worker then streams the file to a .tmp
 * copy and renames it when whole, and the outcome is handled on the main thread. pause and stop
 * remove the token, which ends the copy loop and makes the outcome be ignored. finished moves the
 * offer to the finished list, saves the lists and opens the installer, and each state change is
 * broadcast by URL.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.appdownload.DownloadReceiver;
import com.nd.dianjin.other.AppInstallStatus.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用的下载、暂停、安装和打开
 */
public class DownloadUtil {
	/** download URL -> the token of its running download */
	private static final Map<String, Object> running = new HashMap<String, Object>();

	/** starts or continues the download */
	public static void start(Context context, final AppDownloadBean bean) {
		final Context appContext = context.getApplicationContext();
		final String url = bean.getDownloadUrl();
		DownloadBeanManager manager = DownloadBeanManager.getInstance();
		// The offer leaves the finished list in case it is downloaded again, and it is added to
		// the in-progress list only once.
		manager.getDownloadedList().remove(bean);
		if (!manager.getDownloadingList().contains(bean)) {
			manager.getDownloadingList().add(bean);
		}
		manager.count();
		bean.setAppInstallState(Status.APP_DOWNLOADING);
		broadcast(url);
		final Object token = new Object();
		// When a download for the URL is already running, only the state change and broadcast
		// above take effect, and no second worker starts.
		synchronized (running) {
			if (running.containsKey(url)) {
				return;
			}
			running.put(url, token);
		}
		TaskExecutor.execute(new Runnable() {
			public void run() {
				final boolean whole = download(appContext, bean, token);
				// The outcome is handled on the main thread through SessionManager.onMain.
				SessionManager.onMain(new Runnable() {
					public void run() {
						synchronized (running) {
							// 已暂停或已重新开始
							if (running.get(url) != token) {
								return;
							}
							// Only the download that still owns the token removes it, so a newer
							// start of the same URL keeps its entry.
							running.remove(url);
						}
						if (whole) {
							finished(appContext, bean);
						} else {
							// A failure or an incomplete copy leaves the offer paused, so act
							// starts it again on the next tap.
							bean.setAppInstallState(Status.APP_DOWNLOAD_PAUSE);
							broadcast(url);
						}
					}
				});
			}
		});
	}

	/** Streams the URL into its file while the token is current; true when whole. */
	private static boolean download(Context context, AppDownloadBean bean, Object token) {
		String url = bean.getDownloadUrl();
		File file = getFile(context, url);
		// Data goes to a .tmp file beside the target, so a partial copy never carries the .apk
		// name.
		File part = new File(file.getPath() + ".tmp");
		file.getParentFile().mkdirs();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			// Uses the content length when the server sends one; otherwise it falls back to the
			// offer's own size.
			long total = connection.getContentLength() > 0 ? connection.getContentLength() : bean.getSize();
			long done = 0;
			int percent = 0;
			byte[] buffer = new byte[8192];
			try {
				for (int n; (n = in.read(buffer)) > 0;) {
					// The token check and the write share the lock with stop, so once pause
					// returns, no more bytes are written.
					synchronized (running) {
						if (running.get(url) != token) {
							return false;
						}
						out.write(buffer, 0, n);
					}
					done += n;
					// Progress is capped at 100: for example, 3000 of 12000 bytes gives 25.
					bean.setProgress(Math.min(100f, 100f * done / total));
					// A broadcast goes out only when the whole percent rises, so there are about
					// 100 per download rather than one per 8 KB read.
					if ((int) bean.getProgress() > percent) {
						percent = (int) bean.getProgress();
						broadcast(url);
					}
				}
			} finally {
				out.close();
				in.close();
				connection.disconnect();
			}
			// Returns true only when at least total bytes arrived and the rename succeeded;
			// otherwise the .tmp file stays.
			return done >= total && part.renameTo(file);
		} catch (IOException e) {
			Logger.error("DownloadUtil", "下载失败: " + url + " " + e);
			return false;
		}
	}

	private static void finished(Context context, AppDownloadBean bean) {
		DownloadBeanManager manager = DownloadBeanManager.getInstance();
		manager.getDownloadingList().remove(bean);
		manager.getDownloadedList().add(bean);
		manager.count();
		// The lists are saved here so the finished item survives a restart.
		manager.save();
		bean.setProgress(100);
		bean.setAppInstallState(Status.APP_DOWNLOADED_NOT_INSTALL);
		broadcast(bean.getDownloadUrl());
		install(context, bean);
	}

	/**
	 * The action of an offer's button by its state: pause, install, open, or else download; true when
	 * a download starts.
	 */
	static boolean act(Context context, AppDownloadBean bean) {
		// Paused, not installed, can-update and every other state fall to the default and start a
		// download.
		switch (bean.getAppInstallState()) {
		case APP_DOWNLOADING:
			pause(bean);
			return false;
		case APP_DOWNLOADED_NOT_INSTALL:
			install(context, bean);
			return false;
		case APP_INSTALLED:
			open(context, bean);
			return false;
		default:
			start(context, bean);
			return true;
		}
	}

	public static void pause(AppDownloadBean bean) {
		stop(bean.getDownloadUrl());
		bean.setAppInstallState(Status.APP_DOWNLOAD_PAUSE);
		broadcast(bean.getDownloadUrl());
	}

	/**
	 * Removing the token is enough to end the worker's loop; the offer's state is left to the
	 * caller.
	 */
	static void stop(String url) {
		synchronized (running) {
			running.remove(url);
		}
	}

	/** Tells the DownloadReceiver, on the main thread, that the download of the URL changed. */
	static void broadcast(final String url) {
		SessionManager.onMain(new Runnable() {
			public void run() {
				// The URL travels as the "url" extra so receivers can tell which offer changed.
				DianJinPlatform.sContext.sendBroadcast(new Intent(DownloadReceiver.ACTION_DOWNLOAD).putExtra("url", url));
			}
		});
	}

	/** opens the installer on the downloaded file and sets DownloadConstants.ACTIVE_APP_ID */
	public static void install(Context context, AppDownloadBean bean) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(getFile(context, bean.getDownloadUrl())), "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK lets the installer start from the application context that
		// finished passes in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ACTIVE_APP_ID is set before the installer opens, so the install and reward tasks report
		// this app.
		DownloadConstants.ACTIVE_APP_ID = bean.getId();
		context.startActivity(intent);
	}

	/** launches the installed app */
	public static void open(Context context, AppDownloadBean bean) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(bean.getPackageName());
		// Nothing happens when the package has no launch activity.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** External storage while mounted, else the app's files dir; the name from the URL. */
	public static File getFile(Context context, String url) {
		File folder = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? new File(
				Environment.getExternalStorageDirectory(), "dianjin") : context.getFilesDir();
		// The name is the URL's hash in hex, so the same URL always maps to the same file; a
		// negative hash gives eight hex digits.
		return new File(folder, Integer.toHexString(url.hashCode()) + ".apk");
	}

	public static void deleteDownloadedFile(Context context, String url) {
		File file = getFile(context, url);
		file.delete();
		// The partial .tmp copy is removed as well.
		new File(file.getPath() + ".tmp").delete();
	}
}
