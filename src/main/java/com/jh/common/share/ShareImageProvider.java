package com.jh.common.share;

import java.io.File;
import java.io.FileNotFoundException;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jh.common.cache.FileCache;

/**
 * Lends the cached share image to the app a share goes to: content://<package>.shareimage/?url=<image
 * url>, read only.
 */
public class ShareImageProvider extends ContentProvider {

	static Uri getUri(Context context, String imageUrl) {
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".shareimage")
				.appendQueryParameter("url", imageUrl).build();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The file is found by the same URL the sender used, so it must already be in the image
		// cache; otherwise the open throws FileNotFoundException. The requested mode is ignored.
		File file = new File(new FileCache().getLocalFileAbsoluteName(uri.getQueryParameter("url"),
				FileCache.FileEnum.IMAGE));
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public boolean onCreate() {
		// There is no setup to do, since each openFile builds its own FileCache.
		return true;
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
