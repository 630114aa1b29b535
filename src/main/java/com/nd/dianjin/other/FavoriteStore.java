/*
 * Keeps favourite app ids in a static set that keeps insertion order. load replaces the set from
 * the file, toggle and contains work only in memory, and save writes the set back, so changes last
 * only if save runs.
 */
package com.nd.dianjin.other;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 收藏的应用编号，每行一个，保存在 AppInstallStatus.favoriteFilePath
 */
public class FavoriteStore {
	private static final Set<Integer> ids = new LinkedHashSet<Integer>();

	public static void load() {
		ids.clear();
		try {
			BufferedReader in = new BufferedReader(new FileReader(AppInstallStatus.favoriteFilePath));
			for (String line; (line = in.readLine()) != null;) {
				// A line that is not a number throws and ends the read, keeping the ids read
				// before it.
				ids.add(Integer.valueOf(line.trim()));
			}
			in.close();
		} catch (Exception e) {
			// 还没有收藏
		}
	}

	public static void save(Context context) {
		try {
			FileWriter out = new FileWriter(AppInstallStatus.favoriteFilePath);
			for (Integer id : ids) {
				out.write(id + "\n");
			}
			out.close();
		} catch (IOException e) {
			Logger.error("FavoriteStore", "保存收藏失败: " + e);
		}
	}

	/** @return true when the app is now a favourite */
	public static boolean toggle(int appId) {
		// Removing an existing id returns false; otherwise the id is added, and add returns true.
		return ids.remove(appId) ? false : ids.add(appId);
	}

	public static boolean contains(int appId) {
		return ids.contains(appId);
	}
}
