package com.nd.dianjin.other;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用列表缓存：0 全部，1 软件，2 游戏
 */
public class DataCache {
	@SuppressWarnings("unchecked")
	private static final List<AppDownloadBean>[] lists = new List[] { new ArrayList<AppDownloadBean>(),
			new ArrayList<AppDownloadBean>(), new ArrayList<AppDownloadBean>() };

	/** never null */
	public static List<AppDownloadBean> getList(int type) {
		// type must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
		return lists[type];
	}

	public static void refresh(Context context) {
		InstallStateRefresher.refresh();
	}

	/** The page from start on replaces what the list holds from there. */
	static void put(int type, int start, List<AppDownloadBean> page) {
		List<AppDownloadBean> list = lists[type];
		// The cut point is clamped to the size, so a start past the end just appends. For example,
		// size 30, start 10 and a page of 10 leave 20 items.
		list.subList(Math.min(start, list.size()), list.size()).clear();
		list.addAll(page);
	}

	/** Every known offer once: the downloads, then the lists. */
	static List<AppDownloadBean> all() {
		// LinkedHashSet keeps first-seen order and drops equal beans, so a bean that is in both a
		// download list and a page appears once.
		Set<AppDownloadBean> all = new LinkedHashSet<AppDownloadBean>(DownloadBeanManager.getInstance().getDownloadingList());
		all.addAll(DownloadBeanManager.getInstance().getDownloadedList());
		for (List<AppDownloadBean> list : lists) {
			all.addAll(list);
		}
		return new ArrayList<AppDownloadBean>(all);
	}

	/** The known offer of that download URL, or null. */
	public static AppDownloadBean find(String url) {
		// The first match wins, so beans in the download lists take precedence over page beans.
		for (AppDownloadBean bean : all()) {
			if (bean.getDownloadUrl().equals(url)) {
				return bean;
			}
		}
		return null;
	}
}
