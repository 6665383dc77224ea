package com.jh.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

/** Decodes images of local files, scaled down, and keeps them in memory. */
public class ImageLoader {
	private static ImageLoader instance;
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** Decodes the file at path into the cache, scaled to about w x h. */
	public void preLoadImage(String path, int w, int h) {
		if (path == null || cache.get(path) != null) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0) {
			return;
		}
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / Math.max(w, 1), options.outHeight / Math.max(h, 1)));
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			cache.put(path, bitmap);
		}
	}

	public Bitmap getBitmap(String path) {
		return path == null ? null : cache.get(path);
	}
}
