/*
 * Runs a background service that moves offer entries through shared queues: it gets each offer's
 * APK, launches the installed app, then watches the foreground app and awards points once that app
 * has been seen there often enough. A one-second timer started in onCreate drives the whole flow:
 * it starts the next pending download, turns downloaded entries into launches, and counts the
 * ticks each launched package spends on top. Entries are either handed straight to the activity's
 * downloader or fetched through a DownloadTask thread. Both paths move the entry from
 * pendingDownloads to completedTasks, and the downloading flag stops downloadNext from starting a
 * second entry while one is being handled.
 */
package com.lorlador;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class LorladorOfferHelpService extends Service {

	// 界面线程、监控定时器和下载线程共用这些队列
	static List<OfferEntry> completedTasks = new CopyOnWriteArrayList<OfferEntry>();
	/**
	 * Entries waiting to be fetched; the one being handled is always at index 0, which is why
	 * every exit path removes index 0.
	 */
	static List<OfferEntry> pendingDownloads = new CopyOnWriteArrayList<OfferEntry>();
	/**
	 * Entries whose app has been launched; the monitor counts foreground ticks for these until
	 * they are awarded, given up or time out.
	 */
	static List<OfferEntry> pendingLaunch = new CopyOnWriteArrayList<OfferEntry>();
	/**
	 * Ad ids still in the pipeline; removeActiveId drops an id whenever its entry is abandoned.
	 */
	static Set<String> activeAdIds = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Receives an entry the first time its counter reaches 1, if the entry needs more than one
	 * tick.
	 */
	static LinkedList<OfferEntry> launchedTasks = new LinkedList<OfferEntry>();
	/**
	 * Scratch list of entries to remove after a pass; it is recreated at the start of each pass,
	 * and launchOffer adds to it.
	 */
	private LinkedList<OfferEntry> tempTasks;
	/**
	 * Volatile because both the timer thread and DownloadTask threads write it.
	 */
	private volatile boolean downloading;
	private Timer monitorTimer;

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}
	

	@Override
	public final void onCreate() {
		super.onCreate();

		// Stage gating logs each lifecycle tag once and in order: onCreate only at stage 0,
		// onStart at 1, awardPoints at 2.
		if (DebugLog.stage == 0) {
			DebugLog.log += "onCreate";
			DebugLog.stage++;
		}

		startMonitor();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Stops only the one-second monitor; the timers started in launchOffer and DownloadTask
		// are separate.
		monitorTimer.cancel();

	}

	@Override
	public final void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (DebugLog.stage == 1) {
			DebugLog.log += "onStart";
			DebugLog.stage++;
		}
	}
	
	static void removeActiveId(OfferEntry task) {
		activeAdIds.remove(task.adId);
	}

	private void awardPoints(final OfferEntry task, Context context) {
		if (DebugLog.stage == 2) {
			DebugLog.log += "ap";
			DebugLog.stage++;
		}

		// With no storage path, the entry stays at status 0 and is retried on the next foreground
		// tick.
		if (StorageHelper.getStoragePath() == null) {
			return;
		}

		PointsHelper helper = PointsHelper.get(LorladorOfferHelpService.this);
		// Status values as used here: 0 means not yet awarded, 1 awarded, 3 given up. Each failed
		// award raises failCount, so the sixth failure (failCount 6) sets status 3.
		if (helper.addPoints(task)) {
			task.status = 1;

			PrefsHelper.get(context).put("is_add_point_just_now", "true");
		} else {
			task.failCount++;
			if (task.failCount > 5) {
				task.status = 3;
			}
		}
	}

	/****
	 * 创建快捷方式
	 * 
	 */
	final static boolean createShortcut(Context context, String packageName) {
		// Uses the first launcher activity of packageName for the shortcut's name, class and icon;
		// if no activity matches, nothing is broadcast and false is returned.
		String strAppName = "unknown";
		String strClassName = null;
		int iconId = 0;
		boolean result = false;
		// 包管理器对象
		PackageManager pm = context.getPackageManager();
		// 主要Intent
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 取得所有的在Luncher中出现的应用程序
		List<ResolveInfo> launcherActivities = pm.queryIntentActivities(intent,
				PackageManager.GET_ACTIVITIES);

		for (int i = 0; i < launcherActivities.size(); i++) {
			ResolveInfo info = launcherActivities.get(i);
			if (info.activityInfo.packageName.equals(packageName)) {
				strAppName = info.loadLabel(pm).toString();
				strClassName = info.activityInfo.name;
				iconId = info.activityInfo.applicationInfo.icon;
				break;
			}
		}

		if (strClassName != null) {
			// 设定的快捷方式的Intent
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, strAppName);
			shortcut.putExtra("duplicate", false);
			ComponentName comp = new ComponentName(packageName, strClassName);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
					new Intent(Intent.ACTION_MAIN).setComponent(comp));

			Context applicationContext = null;
			// The icon id refers to the target package's resources, so a context for that package
			// is needed; if one can't be created, the shortcut is sent without an icon.
			if (context.getPackageName().equals(packageName)) {
				applicationContext = context;
			} else {
				try {
					applicationContext = context.createPackageContext(
							packageName, Context.CONTEXT_INCLUDE_CODE
									| Context.CONTEXT_IGNORE_SECURITY);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			if (applicationContext != null) {
				Parcelable iconResource = Intent.ShortcutIconResource
						.fromContext(applicationContext, iconId);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						iconResource);
			}

			context.sendBroadcast(shortcut);
			// True only means the broadcast was sent.
			result = true;
		}

		return result;
	}

	final static HashMap<String, String> getApkInfo(Context context,
			String archiveFilePath) {
		// Returns null when the archive can't be parsed; otherwise three text entries, with
		// versionCode turned into a string, e.g. 42 becomes "42".
		HashMap<String, String> result = new HashMap<String, String>();
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageArchiveInfo(archiveFilePath,
				PackageManager.GET_ACTIVITIES);
		if (pi != null) {
			result.put("packageName", pi.applicationInfo.packageName);
			result.put("versionName", pi.versionName);
			result.put("versionCode", "" + pi.versionCode);
		} else {
			result = null;
		}

		return result;
	}

	private void startMonitor() {
		monitorTimer = new Timer();
		monitorTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// downloadNext returns at once while another download is still being handled.
				if (!pendingDownloads.isEmpty()) {
					downloadNext();
				}

				long now = System.currentTimeMillis();

				if (!completedTasks.isEmpty()) {
					try {
						// launchOffer puts each launched entry into tempTasks so it leaves
						// completedTasks. Entries with no launch intent yet stay and are retried
						// on the next tick.
						tempTasks = new LinkedList<OfferEntry>();

						for (OfferEntry t : completedTasks) {
							launchOffer(t);
						}

						if (!tempTasks.isEmpty()) {
							for (OfferEntry t : tempTasks) {
								completedTasks.remove(t);
							}
						}
					} catch (Exception e) {
						// On failure, removes whatever had been launched before the exception.
						completedTasks.removeAll(tempTasks);
					}
				}

				ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				// Only the top task is asked for. With no task, topPackage is null, equals never
				// matches, and nothing is counted.
				List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
				String topPackage = runningTasks.isEmpty() ? null : runningTasks.get(0).topActivity
						.getPackageName();
				tempTasks = new LinkedList<OfferEntry>();

				if (!pendingLaunch.isEmpty()) {
					for (int i = 0; i < pendingLaunch.size(); i++) {
						OfferEntry t = pendingLaunch.get(i);
						if (t.packageName.equals(topPackage)) {
							// counter counts foreground ticks. For example, with requiredCount 3
							// and status 0, ticks 1 to 3 raise counter to 3. Tick 4 awards points,
							// and on success status becomes 1. Tick 5 reports completion and
							// queues the entry for removal.
							if (t.counter >= t.requiredCount) {
								if (t.status == 0) {
									awardPoints(t, LorladorOfferHelpService.this);
								} else {
									if (t.status != 3) {
										if (t.status == 1) {
											StatsHelper.reportCompleted(t.packageName);
										}
									}

									// Entries at status 3 are removed without a report.
									tempTasks.add(t);

								}
							}

							// Flag "2" skips the wait. With requiredCount 3, the first tick sets
							// counter to 3 and then 4, so the award happens on the second tick.
							if (t.flag.equals("2")) {
								t.counter = t.requiredCount;
							}

							t.counter++;

							if (t.counter == 1 && t.requiredCount > 1) {
								launchedTasks.add(t);
							}

							// 2400000 ms is 40 minutes since the entry's timestamp. This check
							// only runs while the package is on top.
							if ((now - t.timestamp) > 2400000) {
								tempTasks.add(t);
							}
						}
					}

					// Removal waits until after the indexed loop so that no entry is skipped
					// during it.
					if (!tempTasks.isEmpty()) {
						for (OfferEntry t : tempTasks) {
							pendingLaunch.remove(t);
						}
					}
				}
			}

		}, 0L, 1000L);
	}

	private void launchOffer(final OfferEntry task) {
		// A null intent means the package has no launch entry, such as when it is not installed
		// yet; the entry then stays in completedTasks.
		final Intent intent = this.getPackageManager()
				.getLaunchIntentForPackage(task.packageName);
		if (intent != null) {
			tempTasks.add(task);
			pendingLaunch.add(task);

			Timer timer = new Timer();
			// After a 400 ms delay on its own timer thread, the shortcut is created only if the
			// permission is granted and shortcutEnabled is "true". Any exception there is
			// swallowed so the notification cancel and the launch still happen.
			timer.schedule(new TimerTask() {
				public void run() {

					try {

						if (getPackageManager().checkPermission(
								"com.android.launcher.permission.INSTALL_SHORTCUT",
								getPackageName()) == PackageManager.PERMISSION_GRANTED) {
							if (task.shortcutEnabled.equals("true")) {
								createShortcut(LorladorOfferHelpService.this, task.packageName);
							}
						}
					} catch (Exception e) {

					}

					// Clears the download notification that was kept for this package.
					Integer notificationId = DownloadMonitor
							.getNotificationIds().get(task.packageName);

					if (notificationId != null) {
						((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
								.cancel(notificationId.intValue());
					}

					LorladorOfferActivity.getInstance().launchIntent(intent);

				}
			}, 400);
		}
	}

	final File downloadNext() {
		// In the canDownload branch, the file is handed to the activity's downloader and the flag
		// is cleared before returning. Otherwise DownloadTask clears the flag when it finishes.
		if (!pendingDownloads.isEmpty() && !this.downloading) {
			this.downloading = true;

			final OfferEntry task = pendingDownloads.get(0);
			final String storagePath;
			if (task.canDownload) {
				task.timestamp = System.currentTimeMillis();
				// The file name comes from the package name, e.g. "com.example.app" becomes
				// "com.example.app.apk".
				task.apkFileName = task.packageName + ".apk";
				storagePath = StorageHelper.getStoragePath();
				File path = new File(storagePath + "/download");
				if (!path.exists()) {
					path.mkdirs();
				}
				File file = new File(storagePath + "/download", task.apkFileName);
				// Rejects names that resolve outside the download folder, such as a package name
				// containing "../".
				if (!isInDownloadFolder(path, file)) {
					removeActiveId(task);
					pendingDownloads.remove(0);
					this.downloading = false;
					return null;
				}
				LorladorOfferActivity.getInstance().startDownload(file, task);
				completedTasks.add(task);

				pendingDownloads.remove(0);
				this.downloading = false;
			} else {

				new DownloadTask(task).start();

			}
		}

		// Always returns null.
		return null;
	}

	private static boolean isInDownloadFolder(File folder, File file) {
		try {
			// Canonical paths resolve "..". Appending the separator stops a sibling such as
			// "/download2/x" from passing as inside "/download".
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	final class DownloadTask extends Thread {
		OfferEntry task;

		public DownloadTask(OfferEntry task) {
			this.task = task;
		}

		/**
		 * Handles entries without canDownload. It checks the URL, lets the entry's monitor fetch
		 * the file, records the install, and then queues the entry for launch.
		 */
		public void run() {
			HttpURLConnection connection = null;
			InputStream is = null;
			File file;
			try {
				this.task.apkFileName = this.task.packageName + ".apk";
				String storagePath = StorageHelper.getStoragePath();
				if (storagePath == null) {
					removeActiveId(task);
					pendingDownloads.remove(0);
					LorladorOfferHelpService.this.downloading = false;
					return;
				}

				File path = new File(storagePath + "/download");
				if (!path.exists()) {
					path.mkdirs();
				}
				file = new File(storagePath + "/download", this.task.apkFileName);
				if (!isInDownloadFolder(path, file)) {
					removeActiveId(task);
					pendingDownloads.remove(0);
					LorladorOfferHelpService.this.downloading = false;
					return;
				}

				URL url = new URL(this.task.downloadUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// Any response code below 400 counts as reachable. The probe stream is closed at
				// once, and monitor.download does the real transfer.
				if (connection.getResponseCode() < 400) {
					is = connection.getInputStream();
					LorladorOfferActivity.showMessage(task.title + "开始下载...请稍候...");
					if (is != null) {
						is.close();
						connection.disconnect();

						DownloadMonitor monitor = this.task.downloadMonitor;
						monitor.lastActivity = System.currentTimeMillis();

						Timer timer = new Timer();
						final DownloadMonitor fMonitor = monitor;
						// drops a download connection that has been idle for over a minute
						timer.schedule(new TimerTask() {
							public void run() {
								// The check runs every 20 s, so a connection idle since time 0 is
								// cut at the 80 s check, because 60 s is not over the limit.
								if (System.currentTimeMillis()
										- fMonitor.lastActivity > 60000L) {
									if (fMonitor.connection != null) {
										try {
											fMonitor.connection.disconnect();
										} catch (Exception ex) {

										} finally {
											if (fMonitor.connection != null) {
												fMonitor.connection
														.disconnect();
											}
										}
									}
								}

							}

						}, 0L, 20000L);

						boolean result = monitor.download(true,
								this.task.apkFileName, this.task.title);
						timer.cancel();
						// If download returns false, the entry is abandoned.
						if (!result) {
							pendingDownloads.remove(0);
							LorladorOfferHelpService.this.downloading = false;
							removeActiveId(task);
							return;
						}

						PrefsHelper helper = PrefsHelper
								.get(LorladorOfferHelpService.this);
						String downedAdIds = helper.get(
								"downed_ad_ids_key", "");

						// Each downloaded ad id is appended after a comma to the stored list.
						downedAdIds += "," + this.task.adId;

						helper.put("downed_ad_ids_key", downedAdIds);

						InstallRecorder recorder = InstallRecorder
								.get(LorladorOfferHelpService.this);
						recorder.record();
					}

					Thread.sleep(300L);

					HashMap<String, String> result = null;
					try {
						// The package name read from the downloaded archive replaces the offer's,
						// so foreground matching uses the real name. If parsing fails, the old
						// name stays.
						result = getApkInfo(LorladorOfferHelpService.this,
								storagePath + "/download/" + this.task.apkFileName);
						this.task.packageName = result.get("packageName");
					} catch (Exception ex2) {

					}

				} else {
					LorladorOfferActivity.showMessage(this.task.title + "下载失败....");
					removeActiveId(task);
					pendingDownloads.remove(0);
					LorladorOfferHelpService.this.downloading = false;
					connection.disconnect();

					return;
				}

			} catch (Exception e) {
				removeActiveId(task);
				pendingDownloads.remove(0);
				LorladorOfferHelpService.this.downloading = false;
				return;

			} finally {
				if (connection != null) {
					connection.disconnect();
				}

				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Reached only on the success path.
			LorladorOfferActivity.getInstance().startDownload(file, task);

			// Resets the timestamp so the 40-minute limit in the monitor counts from this point.
			task.timestamp = System.currentTimeMillis();
			completedTasks.add(task);
			pendingDownloads.remove(0);
			LorladorOfferHelpService.this.downloading = false;

		}
	}
}
