/*
 * Reacts to package install and removal broadcasts for apps the platform tracked as downloads. On
 * an install, runApplication finds the package's launcher activity and updates or drops its
 * download bean. For beans whose id matches DownloadConstants.ACTIVE_APP_ID it also starts an
 * asynchronous chain: InstallCompleteListener handles the install-complete reply, and on code 0 it
 * starts an earn-money request whose EarnMoneyServiceListener shows the outcome and may launch the
 * app. On removal, an installed bean goes back to downloaded-not-installed. One static
 * AppActivatedListener, set through setActivatedListener, is shared by every instance and told of
 * each failure or reward.
 */
package com.nd.dianjin.broadcastreceiver;

import java.util.List;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.elrivex.game.good.WebServiceListener;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.other.AppActivationUtil;
import com.nd.dianjin.other.AppDownloadBean;
import com.nd.dianjin.other.AppInstallStatus;
import com.nd.dianjin.other.DownloadBeanManager;
import com.nd.dianjin.other.DownloadConstants;
import com.nd.dianjin.other.DownloadUtil;
import com.nd.dianjin.other.EarnMoneyTask;
import com.nd.dianjin.other.InstallCompleteTask;
import com.nd.dianjin.other.Logger;
import com.nd.dianjin.other.NetworkHelper;
import com.nd.dianjin.other.TaskExecutor;

public class PackageChangedBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static, so a listener set once also applies to receivers the service creates later; it stays
	 * null until setActivatedListener is called, and every use checks for null first.
	 */
	private static AppActivatedListener listener;

	public PackageChangedBroadcastReceiver() {

	}

	public void runApplication(Context context, String packagename) {
		Logger.info("PackagedChangedBroadcastReceiver",
				"runApplication执行--packagename=" + packagename + "----");
		PackageManager packageManager = context.getPackageManager();
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Lists every launcher activity on the device, and the loop keeps only those from the
			// given package. A package with no launcher activity is left untouched here, and one
			// with several launcher activities has its bean processed once per activity.
			List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
			for (ResolveInfo ri : apps) {
				if (packagename.equals(ri.activityInfo.applicationInfo.packageName)) {
					String activityName = ri.activityInfo.name;
					AppDownloadBean downloadBean = DownloadBeanManager.getInstance().getDownloadBeanByPackageName(
							packagename);
					if (downloadBean != null) {
						// With the network available and the bean still marked
						// downloaded-not-installed, the bean is removed from the manager, save()
						// is called and the downloaded file is deleted; in every other case the
						// bean is only marked installed.
						if (NetworkHelper.getInstance(context).isAvailable()
								&& downloadBean.getAppInstallState() == AppInstallStatus.Status.APP_DOWNLOADED_NOT_INSTALL) {
							DownloadBeanManager.getInstance().removeDownloadBean(downloadBean);
							DownloadBeanManager.getInstance().save();
							DownloadUtil.deleteDownloadedFile(context, downloadBean.getDownloadUrl());
						} else {
							downloadBean.setAppInstallState(AppInstallStatus.Status.APP_INSTALLED);
						}
						Logger.debug("AppBean",
								"runApplication--AppBean.hashcode=" + downloadBean.hashCode() + "---appBean.getAppInstallState()"
										+ downloadBean.getAppInstallState());
						// The reward chain runs only for beans whose id equals
						// DownloadConstants.ACTIVE_APP_ID; other tracked beans stop after the
						// state change above.
						if (downloadBean.getId() == DownloadConstants.ACTIVE_APP_ID) {
							earnMoney(context, packagename, activityName, downloadBean);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception in the lookup or bean handling is caught and logged, so onReceive
			// still returns normally.
			Logger.error("PackagedChangedBroadcastReceiver", "自动打开失败");
		}

	}

	private void earnMoney(Context context, String packagename, String activityName, AppDownloadBean downloadBean) {
		Logger.debug("PackagedChangedBroadcastReceiver", "earnMMoney方法执行");
		// The listener carries the context, package, activity and bean so that later replies can
		// launch the app and update the bean; the request runs on TaskExecutor rather than inside
		// onReceive.
		InstallCompleteListener listener = new InstallCompleteListener(context, packagename, activityName, downloadBean);
		TaskExecutor.execute(new InstallCompleteTask(listener));
	}

	public void updateAppInstallState(String packagename, AppInstallStatus.Status installState) {
		AppDownloadBean downloadBean = DownloadBeanManager.getInstance().getDownloadBeanByPackageName(packagename);
		// Only a bean currently marked installed is changed, so removing a package that is
		// untracked or whose bean is in any other state has no effect.
		if (downloadBean != null && downloadBean.getAppInstallState() == AppInstallStatus.Status.APP_INSTALLED) {
			Logger.debug("AppBean",
					"update--AppBean.hashcode=" + downloadBean.hashCode() + "---appBean.getAppInstallState()"
							+ downloadBean.getAppInstallState());
			downloadBean.setAppInstallState(installState);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any action other than ACTION_PACKAGE_ADDED takes the removal branch;
		// PackageChangedService registers this receiver for only added and removed. The data is a
		// package: URI whose scheme-specific part is the package name, and the activation helper
		// is told before the bean is touched.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			AppActivationUtil.onPackageAdded(context, intent.getData().getSchemeSpecificPart());
			runApplication(context, intent.getData().getSchemeSpecificPart());
		} else {
			AppActivationUtil.onPackageRemoved(context, intent.getData().getSchemeSpecificPart());
			updateAppInstallState(intent.getData().getSchemeSpecificPart(), AppInstallStatus.Status.APP_DOWNLOADED_NOT_INSTALL);
		}
	}

	public static void setActivatedListener(AppActivatedListener appActivatedListener) {
		listener = appActivatedListener;
	}

	/**
	 * Inner class, so it can reach the outer receiver's static listener; its four fields are set
	 * once here and passed unchanged to the earn-money step.
	 */
	class InstallCompleteListener extends WebServiceListener {

		Context context;
		String packagename;
		String activityName;
		AppDownloadBean downloadBean;

		/**
		 * 该监听器持有安装完成对应的context，对应的packageName，对应的Activity,对应的下载对象
		 */
		public InstallCompleteListener(Context context, String packagename, String activityName, AppDownloadBean downloadBean) {
			this.context = context;
			this.packagename = packagename;
			this.activityName = activityName;
			this.downloadBean = downloadBean;

		}

		@Override
		/**
		 * 请求回调
		 * 如服务器正常反馈，发起领取奖励请求；
		 * 否则给定失败提示并通知监听器。
		 */
		public void onResponse(int resultCode, Object attachment) {
			Logger.info("PackagedChangedBroadcastReceiver", "InstallCompleteListener#onResponse called,response code is:" + resultCode);
			// Inside case 0 the braces scope a local listener that shadows the static field; the
			// other cases use the static AppActivatedListener. Codes 3000 and 3001 get specific
			// toasts and every other nonzero code a generic one, and all of them report
			// APP_ACTIVATED_ERROR with 0 money.
			switch (resultCode) {
			case 0: {
				EarnMoneyServiceListener listener = new EarnMoneyServiceListener(context, packagename, activityName, downloadBean);
				TaskExecutor.execute(new EarnMoneyTask(listener));
				break;
			}
			case 3000:
				Toast.makeText(context, "本手机已安装过该应用，不再奖励！", Toast.LENGTH_SHORT).show();
				if (listener != null) {
					listener.onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0f);
				}
				break;
			case 3001:
				Toast.makeText(context, "由于网络原因，程序激活失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
				if (listener != null) {
					listener.onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0f);
				}
				break;
			default:
				Toast.makeText(context, "应用激活失败", Toast.LENGTH_SHORT).show();
				if (listener != null) {
					listener.onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0f);
				}
				break;
			}
		}
	}

	class EarnMoneyServiceListener extends WebServiceListener {

		Context context;

		String packagename;
		String activityName;
		AppDownloadBean downloadBean;

		public EarnMoneyServiceListener(Context context, String packagename, String activityName, AppDownloadBean downloadBean) {
			this.context = context;
			this.packagename = packagename;
			this.activityName = activityName;
			this.downloadBean = downloadBean;
		}

		@Override
		public void onResponse(int resultCode, Object attachment) {
			Logger.info("PackagedChangedBroadcastReceiver", "EarnMoneyServiceListener#onResponse called,response code:" + resultCode);
			// Code 0 records the activation time, reports success with the bean's money and then
			// launches the app. Code 4000 records the time but reports an error without launching,
			// and 4001 and 4004 only report an error. Any other code is ignored, with no toast and
			// no listener call.
			switch (resultCode) {
			case 0:
				Toast.makeText(context, "获取奖励成功", Toast.LENGTH_SHORT).show();
				downloadBean.setActivationTime(AppActivationUtil.getActivationTime(context, packagename));
				if (listener != null) {
					listener.onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_SUCESS, downloadBean.getMoney());
				}
				startLauncherActivity(context, packagename, activityName);
				break;
			case 4000:
				Toast.makeText(context, "本手机已安装过该应用，不再奖励！", Toast.LENGTH_SHORT).show();
				downloadBean.setActivationTime(AppActivationUtil.getActivationTime(context, packagename));
				if (listener != null) {
					listener.onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0f);
				}
				break;
			case 4001:
				Toast.makeText(context, "由于网络原因，程序激活失败，请检查网络连接！", Toast.LENGTH_SHORT).show();
				if (listener != null) {
					listener.onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0f);
				}
				break;
			case 4004:
				Toast.makeText(context, "该应用已下架，请刷新广告墙！", Toast.LENGTH_SHORT).show();
				if (listener != null) {
					listener.onAppActivatedResponse(DianJinPlatform.APP_ACTIVATED_ERROR, 0f);
				}
				break;

			default:
				break;
			}

		}

	}

	private void startLauncherActivity(Context context, String packageName, String activityName) {
		Intent it = new Intent(Intent.ACTION_MAIN, null);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn = new ComponentName(packageName, activityName);
		it.setComponent(cn);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context such as the
		// one a receiver is given.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}
}
