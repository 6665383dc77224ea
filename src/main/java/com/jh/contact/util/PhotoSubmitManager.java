/*
 * A shared, lazily created helper that turns an activity result into an image file path and a
 * decoded bitmap. The caller registers a callback and the camera's target file with setPicCallBack
 * before launching the picker or camera, then forwards the result to resultWithCode. A camera
 * result uses the registered file; a gallery result resolves the returned Uri through the media
 * store.
 */
package com.jh.contact.util;

import java.io.File;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;

import com.jh.contact.ContactDetailActivity;

/** Turns a gallery pick (1000) or a camera shot (2000) into an image path for the chat. */
public class PhotoSubmitManager {
	private static PhotoSubmitManager instance;
	private final Context context;
	private PicCallBack picCallBack;
	private File tempImage;

	public interface PicCallBack {
		void callBack(String path, Bitmap bitmap);
	}

	private PhotoSubmitManager(Context context) {
		// The application context keeps the static instance from holding the first caller's
		// activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized PhotoSubmitManager getInstance(Context context) {
		if (instance == null) {
			instance = new PhotoSubmitManager(context);
		}
		return instance;
	}

	public void setPicCallBack(PicCallBack picCallBack, File tempImage) {
		this.picCallBack = picCallBack;
		this.tempImage = tempImage;
	}

	public void resultWithCode(int requestCode, int resultCode, Intent data) {
		// Cancelled results, or a missing callback, end here with no call.
		if (resultCode != Activity.RESULT_OK || picCallBack == null) {
			return;
		}
		String path = null;
		if (requestCode == ContactDetailActivity.RESULT_LOAD_CAMERA && tempImage != null) {
			path = tempImage.getAbsolutePath();
		} else if (requestCode == ContactDetailActivity.RESULT_LOAD_IMAGE && data != null && data.getData() != null) {
			Uri uri = data.getData();
			// The Uri's own path is the fallback when the media store gives no row.
			path = uri.getPath();
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		// The callback fires only for a path that exists on disk; the bitmap can still be null if
		// decoding fails.
		if (path != null && new File(path).exists()) {
			picCallBack.callBack(path, BitmapFactory.decodeFile(path));
		}
	}
}
