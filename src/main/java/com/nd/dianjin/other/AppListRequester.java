package com.nd.dianjin.other;

import com.elrivex.game.good.WebServiceListener;

import java.util.List;

// SKELETON(core): replace the bodies
public class AppListRequester {
	/** type 0 all, 1 software, 2 games; the page goes into DataCache; listener hears (0, page) or (failure code, null) on the main thread. */
	public static void request(int start, int size, int type, WebServiceListener<List<AppDownloadBean>> listener) {
	}
}
