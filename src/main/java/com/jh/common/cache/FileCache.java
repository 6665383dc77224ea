/*
 * Builds paths under the cache dir's "filecache" folder, with subfolders named by FileEnum in
 * lower case and created on demand; the singleton fixes the root from the first context passed to
 * it.
 */
package com.jh.common.cache;

import java.io.File;

import android.content.Context;

import com.jh.common.app.application.AppSystem;

/**
 * Maps a URL to a stable file in the app's cache, one folder per kind of file.
 */
public class FileCache {
	public enum FileEnum {
		IMAGE, HTML, OTHER
	}

	private static FileCache instance;
	private final File root;

	public FileCache() {
		this(AppSystem.getInstance().getContext());
	}

	private FileCache(Context context) {
		root = new File(context.getCacheDir(), "filecache");
	}

	public static synchronized FileCache getInstance(Context context) {
		if (instance == null) {
			instance = new FileCache(context);
		}
		return instance;
	}

	public String getLocalFileAbsoluteName(String url, FileEnum type) {
		File dir = new File(root, type.name().toLowerCase());
		dir.mkdirs();
		// The name joins the hex of the URL's hashCode and of its length, e.g. a 20-character URL
		// ends in "_14"; two URLs share a name only if both values match. A null URL is treated as
		// "null".
		return new File(dir, Integer.toHexString(String.valueOf(url).hashCode()) + "_"
				+ Integer.toHexString(String.valueOf(url).length())).getAbsolutePath();
	}

	/**
	 * The cached page of url.
	 */
	public File getFile(String url) {
		return new File(getLocalFileAbsoluteName(url, FileEnum.HTML));
	}

	public String createOtherFile(String fileName) {
		File dir = new File(root, FileEnum.OTHER.name().toLowerCase());
		dir.mkdirs();
		return new File(dir, fileName).getAbsolutePath();
	}
}
