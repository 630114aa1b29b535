package com.nd.dianjin.other;

import com.elrivex.game.good.WebServiceListener;
import com.nd.dianjin.DianJinPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListRequester {
	/** type 0 all, 1 software, 2 games; the page goes into DataCache; listener hears (0, page) or (failure code, null) on the main thread. */
	public static void request(final int start, int size, final int type,
			final WebServiceListener<List<AppDownloadBean>> listener) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("start", String.valueOf(start));
		params.put("size", String.valueOf(size));
		params.put("type", String.valueOf(type));
		// The request runs off the main thread, and the listener is called back on the main
		// thread.
		TaskExecutor.execute(new Runnable() {
			public void run() {
				final JSONObject reply = SessionManager.ask("list", params);
				SessionManager.onMain(new Runnable() {
					public void run() {
						JSONArray apps = reply == null ? null : reply.optJSONArray("apps");
						// A reply without an apps array fails even with code 0. A missing code
						// gives DIANJIN_ERROR.
						if (apps == null || reply.optInt("code") != 0) {
							listener.onResponse(reply == null ? DianJinPlatform.DIANJIN_ERROR
									: reply.optInt("code", DianJinPlatform.DIANJIN_ERROR), null);
							return;
						}
						// Updated only by successful replies.
						SessionManager.getInstance().extraItemsEnabled = reply.optBoolean("extra");
						List<AppDownloadBean> page = new ArrayList<AppDownloadBean>();
						for (int i = 0; i < apps.length(); i++) {
							AppDownloadBean bean = new AppDownloadBean(apps.optJSONObject(i));
							// 同一下载地址沿用已有的对象，页面显示的就是下载的状态和进度
							AppDownloadBean known = DataCache.find(bean.getDownloadUrl());
							page.add(known != null ? known : bean);
						}
						// Cache the page before the listener runs, since listeners read sizes from
						// DataCache.
						DataCache.put(type, start, page);
						InstallStateRefresher.refresh();
						listener.onResponse(0, page);
					}
				});
			}
		});
	}
}
