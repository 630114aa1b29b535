/*
 * Loads icons into image views, with one loader per default image name and all loaders sharing a
 * static cache of fetched bitmaps. load tags the view with the URL and shows a cached bitmap or
 * the default image. Anything not cached is fetched on a worker thread and posted to the main
 * thread, where it is shown only if the view's tag still matches, so a recycled row never shows
 * another row's icon.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图标加载：先显示默认图，再在后台取图标；最近的 40 个图标留在内存中
 */
public class ImageLoader {
	private static final Map<String, ImageLoader> loaders = new HashMap<String, ImageLoader>();
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > 40;
				}
			});
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final String defaultImage;

	private ImageLoader(Context context, String defaultImage) {
		this.context = context;
		this.defaultImage = defaultImage;
	}

	public static synchronized ImageLoader getInstance(Context context, String defaultImage) {
		// Loaders are keyed by default image only, so the application context from the first call
		// for each name is the one kept.
		ImageLoader loader = loaders.get(defaultImage);
		if (loader == null) {
			loader = new ImageLoader(context.getApplicationContext(), defaultImage);
			loaders.put(defaultImage, loader);
		}
		return loader;
	}

	/** the default image at once, then the fetched icon, if the view still wants that url */
	public void load(final String url, final ImageView imageView) {
		// The tag is set first, so an older fetch for this view sees a different URL and leaves
		// the view alone.
		imageView.setTag(url);
		Bitmap bitmap = url == null ? null : cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageDrawable(StyleResources.getDrawable(context, defaultImage));
		if (TextUtils.isEmpty(url)) {
			return;
		}
		TaskExecutor.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = connection.getInputStream();
					final Bitmap icon = BitmapFactory.decodeStream(in);
					in.close();
					connection.disconnect();
					// A body that does not decode as an image leaves the default image in place
					// and caches nothing.
					if (icon == null) {
						return;
					}
					cache.put(url, icon);
					handler.post(new Runnable() {
						public void run() {
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(icon);
							}
						}
					});
				} catch (Exception e) {
					Logger.error("ImageLoader", "load " + url + ": " + e);
				}
			}
		});
	}
}
