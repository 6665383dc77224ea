package com.jh.common.image;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.cache.FileCache;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;

/**
 * Decodes images of local files, scaled down, and keeps them in memory; loads images of web
 * addresses into image views through the file cache.
 */
public class ImageLoader {
	private static ImageLoader instance;
	private static final ConcurrenceExcutor loads = new ConcurrenceExcutor(3);
	/** The address each image view waits for; a view given another address drops the old one. */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	/**
	 * The budget is 4 MiB, counted in bytes by sizeOf. For example, a 1000 x 800 bitmap at 4 bytes
	 * per pixel takes 3,200,000 bytes, nearly the whole cache.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	/**
	 * context is not used; every caller shares one cache.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** Decodes the file at path into the cache, scaled to about w x h. */
	public void preLoadImage(String path, int w, int h) {
		// Null paths and paths already decoded are skipped.
		if (path == null || cache.get(path) != null) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing file or one that is not an image leaves the width non-positive, and nothing is
		// cached.
		if (options.outWidth <= 0) {
			return;
		}
		// The smaller of the two ratios is used, so neither side falls below the request; a w or h
		// under 1 counts as 1. For example, 4000 x 3000 asked as 1000 x 1000 gives min(4, 3) = 3,
		// which the decoder rounds down to 2.
		options.inSampleSize = Math.max(1, Math.min(options.outWidth / Math.max(w, 1), options.outHeight / Math.max(h, 1)));
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null) {
			cache.put(path, bitmap);
		}
	}

	public Bitmap getBitmap(String path) {
		// Reads the memory cache only; null when the image was never preloaded or has been
		// evicted.
		return path == null ? null : cache.get(path);
	}

	/**
	 * Shows placeholder in view, then the image at url once it is fetched (or found in the file
	 * cache).
	 */
	public static void load(final Context context, final ImageView view, final String url, int placeholder) {
		// The placeholder goes up first so that a reused view never shows its previous image while
		// the new one loads.
		view.setImageResource(placeholder);
		synchronized (pending) {
			// The old address is dropped before the empty check, so an empty url still cancels the
			// view's earlier load.
			pending.remove(view);
			if (TextUtils.isEmpty(url)) {
				return;
			}
			pending.put(view, url);
		}
		final String path = FileCache.getInstance(context).getLocalFileAbsoluteName(url, FileCache.FileEnum.IMAGE);
		loads.appendTask(new BaseTask() {
			private Bitmap bitmap;

			@Override
			public void doTask() throws JHException {
				// The network is used only when no cached file exists; the whole response is
				// written, then decoded.
				if (!new File(path).exists()) {
					byte[] data = new JHHttpClient().getDataFromURL(url);
					try {
						FileOutputStream out = new FileOutputStream(path);
						out.write(data);
						out.close();
					} catch (Exception e) {
						throw new JHException(e);
					}
				}
				// Decoded at full size and not put in the memory cache.
				bitmap = BitmapFactory.decodeFile(path);
			}

			@Override
			public void success() {
				synchronized (pending) {
					// Shown only if the view still waits for this url; a later load with another
					// url, or a clear, discards this result. A failed decode leaves the
					// placeholder.
					if (bitmap != null && url.equals(pending.get(view))) {
						pending.remove(view);
						view.setImageBitmap(bitmap);
					}
				}
			}
		});
	}

	/** As load(context, view, url, placeholder); the view scales the image to its size (w x h). */
	public static void load(Context context, ImageView view, String url, int placeholder, int w, int h) {
		// w and h are not used here.
		load(context, view, url, placeholder);
	}

	/** Drops the loads still waiting for the image views of activity. */
	public static void clearTmpImageView(Activity activity) {
		synchronized (pending) {
			for (Iterator<ImageView> views = pending.keySet().iterator(); views.hasNext();) {
				// Views are matched by their context being this very activity; views of other
				// activities keep waiting.
				if (views.next().getContext() == activity) {
					views.remove();
				}
			}
		}
	}

	/** Drops every load still waiting. */
	public static void clearLoad() {
		synchronized (pending) {
			pending.clear();
		}
	}
}
