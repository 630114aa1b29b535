package com.nd.dianjin.other;

import android.content.Context;
import android.widget.ImageView;

// SKELETON(ui): replace the bodies
public class ImageLoader {
	public static synchronized ImageLoader getInstance(Context context, String defaultImage) {
		return new ImageLoader();
	}

	/** the default image at once, then the fetched icon */
	public void load(String url, ImageView imageView) {
	}
}
