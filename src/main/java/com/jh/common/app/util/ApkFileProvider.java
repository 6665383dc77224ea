/*
 * Serves files from the FileCache's "other" folder to other apps by content URI, read-only; only
 * openFile and getType do work, and the other operations answer null or zero.
 */
package com.jh.common.app.util;

import java.io.File;
import java.io.FileNotFoundException;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jh.common.cache.FileCache;

/**
 * Lets the package installer read the apks downloaded into the FileCache (for AppInstallUtil).
 */
public class ApkFileProvider extends ContentProvider {
	/**
	 * The authority is the package name plus this suffix, the same way AppInstallUtil builds it.
	 */
	static final String AUTHORITY_SUFFIX = ".apkfiles";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String name = new File(uri.getPath()).getName();
		if (!name.endsWith(".apk")) {
			throw new FileNotFoundException(name);
		}
		File file = new File(FileCache.getInstance(getContext()).createOtherFile(name));
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return AppInstallUtil.APK_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
