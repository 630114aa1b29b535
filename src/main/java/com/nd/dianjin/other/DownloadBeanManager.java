/*
 * Keeps the in-progress and finished downloads in two lists that other classes change directly.
 * Both lists are persisted as two serialized lists in one file under the app's files dir. The
 * first getInstance reads the file back and marks every restored in-progress item paused, since no
 * download runs after a restart. Callers call count after changing the lists so that
 * downloadNotFinishAppNum matches.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.other.AppInstallStatus.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 正在下载和已下载的应用，保存在应用的files目录，首次使用时读回
 */
public class DownloadBeanManager {
	private static DownloadBeanManager instance;
	/**
	 * Number of in-progress downloads, refreshed only by count.
	 */
	public int downloadNotFinishAppNum;
	private final List<AppDownloadBean> downloading = new ArrayList<AppDownloadBean>();
	private final List<AppDownloadBean> downloaded = new ArrayList<AppDownloadBean>();

	public static synchronized DownloadBeanManager getInstance() {
		if (instance == null) {
			instance = new DownloadBeanManager();
			// load runs inside the synchronized getInstance, so the lists are filled before any
			// caller gets the instance.
			instance.load();
		}
		return instance;
	}

	private static File file() {
		return new File(DianJinPlatform.sContext.getFilesDir(), "dianjin_downloads");
	}

	@SuppressWarnings("unchecked")
	private void load() {
		// Any failure, such as no file yet, ends the read and keeps whatever was read before it;
		// for example, the in-progress list stays filled if only the second read fails.
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()));
			downloading.addAll((List<AppDownloadBean>) in.readObject());
			downloaded.addAll((List<AppDownloadBean>) in.readObject());
			in.close();
		} catch (Exception e) {
			// 没有保存过
		}
		for (AppDownloadBean bean : downloading) {
			// 上次运行中断的下载
			bean.setAppInstallState(Status.APP_DOWNLOAD_PAUSE);
		}
		count();
	}

	void count() {
		downloadNotFinishAppNum = downloading.size();
	}

	public List<AppDownloadBean> getDownloadingList() {
		return downloading;
	}

	public List<AppDownloadBean> getDownloadedList() {
		return downloaded;
	}

	public AppDownloadBean getDownloadBeanByPackageName(String packageName) {
		// Searches the in-progress items first, then the finished ones, and returns the first
		// match.
		for (AppDownloadBean bean : all()) {
			if (bean.getPackageName().equals(packageName)) {
				return bean;
			}
		}
		return null;
	}

	private List<AppDownloadBean> all() {
		List<AppDownloadBean> all = new ArrayList<AppDownloadBean>(downloading);
		all.addAll(downloaded);
		return all;
	}

	/** Stops its download, forgets it and puts its state back to what the package manager says. */
	public void removeDownloadBean(AppDownloadBean bean) {
		DownloadUtil.stop(bean.getDownloadUrl());
		downloading.remove(bean);
		downloaded.remove(bean);
		count();
		// Progress goes back to 0 so a later start counts from zero. The state comes from the
		// package manager: installed, can update or not installed.
		bean.setProgress(0);
		bean.setAppInstallState(InstallStateRefresher.packageState(bean));
		// The broadcast for the URL lets any row showing this offer redraw.
		DownloadUtil.broadcast(bean.getDownloadUrl());
	}

	public void save() {
		try {
			// The two lists are written in the order load reads them: in-progress first, then
			// finished.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()));
			out.writeObject(new ArrayList<AppDownloadBean>(downloading));
			out.writeObject(new ArrayList<AppDownloadBean>(downloaded));
			out.close();
		} catch (IOException e) {
			Logger.error("DownloadBeanManager", "保存下载记录失败: " + e);
		}
	}
}
