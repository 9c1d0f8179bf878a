/*
 * Tags the ImageView with url#updatetime and uses the static shared cache when it holds that key.
 * Otherwise it shows the default image and fetches on a new thread, then sets the result on the
 * main thread.
 */
package com.cylelio.android.libued.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cylelio.android.libued.HTTPClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads images off the UI thread into ImageViews, showing the default image until then. Images
 * are cached by url and update time, so a changed update time fetches the image again.
 */
public class BitmapManager {

	private static final Map<String, Bitmap> cache = new HashMap<>();
	private final Bitmap defaultBmp;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	public void loadBitmap(final String url, final ImageView imageView, Object updatetime) {
		final String key = url + "#" + updatetime;
		imageView.setTag(key);
		synchronized (cache) {
			if (cache.containsKey(key)) {
				imageView.setImageBitmap(cache.get(key));
				return;
			}
		}
		imageView.setImageBitmap(defaultBmp);
		new Thread(() -> {
			try {
				final Bitmap bitmap = HTTPClient.getNetBitmap(url);
				// A failed fetch leaves the default image and caches nothing, so the next call
				// tries again.
				if (bitmap == null) {
					return;
				}
				synchronized (cache) {
					cache.put(key, bitmap);
				}
				handler.post(() -> {
					// The view may have been given another image in the meantime; the tag check
					// stops a late fetch from overwriting it.
					if (key.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
}
