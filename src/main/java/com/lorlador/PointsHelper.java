package com.lorlador;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

/** 积分总数, 存在存储卡上的 points 文件里 */
public class PointsHelper {

	static PointsHelper get(Context context) {
		return new PointsHelper();
	}

	/**
	 * Rewrites the file with the old total plus entry.points, and a missing file starts from 0.
	 * Returns false if storage is not mounted or on any read or write error.
	 */
	boolean addPoints(OfferEntry entry) {
		String path = StorageHelper.getStoragePath();
		if (path == null) {
			return false;
		}
		File file = new File(path, "points");
		try {
			int total = 0;
			if (file.exists()) {
				Scanner in = new Scanner(file, "UTF-8");
				total = in.nextInt();
				in.close();
			}
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(String.valueOf(total + entry.points).getBytes("UTF-8"));
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
