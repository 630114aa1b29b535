package com.nd.dianjin.other;

import java.util.ArrayList;
import java.util.List;

// SKELETON(core): replace the bodies
public class DownloadBeanManager {
	public int downloadNotFinishAppNum;

	public static synchronized DownloadBeanManager getInstance() {
		return new DownloadBeanManager();
	}

	public List<AppDownloadBean> getDownloadingList() {
		return new ArrayList<AppDownloadBean>();
	}

	public List<AppDownloadBean> getDownloadedList() {
		return new ArrayList<AppDownloadBean>();
	}

	public AppDownloadBean getDownloadBeanByPackageName(String packageName) {
		return null;
	}

	public AppDownloadBean getDownloadBeanByUrl(String url) {
		return null;
	}

	public void removeDownloadBean(AppDownloadBean bean) {
	}

	public void save() {
	}
}
