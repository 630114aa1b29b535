/*
 * Recomputes the state of every known offer that is not in the in-progress list, starting from the
 * package manager's answer. The answer becomes downloaded-not-installed when the app is not
 * installed at the offer's version but its .apk exists. Only changed states are set and broadcast.
 */
package com.nd.dianjin.other;

import android.content.pm.PackageManager.NameNotFoundException;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.other.AppInstallStatus.Status;

import java.util.List;

/**
 * 按包管理器、已下载文件和正在进行的下载刷新各应用的安装状态
 */
public class InstallStateRefresher {
	public static void refresh() {
		List<AppDownloadBean> downloading = DownloadBeanManager.getInstance().getDownloadingList();
		for (AppDownloadBean bean : DataCache.all()) {
			// In-progress items are skipped, so a running or paused download keeps its state.
			if (downloading.contains(bean)) {
				continue;
			}
			Status state = packageState(bean);
			if (state != Status.APP_INSTALLED && DownloadUtil.getFile(DianJinPlatform.sContext, bean.getDownloadUrl()).exists()) {
				state = Status.APP_DOWNLOADED_NOT_INSTALL;
			}
			if (state != bean.getAppInstallState()) {
				bean.setAppInstallState(state);
				DownloadUtil.broadcast(bean.getDownloadUrl());
			}
		}
	}

	/** Installed, can update (the installed version is older) or not installed. */
	static Status packageState(AppDownloadBean bean) {
		try {
			// For example, an installed versionCode of 3 against an offer of 5 gives
			// APP_CAN_UPDATE, while 5 or higher gives APP_INSTALLED.
			return DianJinPlatform.sContext.getPackageManager().getPackageInfo(bean.getPackageName(), 0).versionCode < bean
					.getVersionCode() ? Status.APP_CAN_UPDATE : Status.APP_INSTALLED;
		} catch (NameNotFoundException e) {
			return Status.APP_NOT_INSTALLED;
		}
	}
}
