/*
 * getFileBitmapNoException decodes a file in two passes, first reading only its size to choose a
 * power-of-two sample size. compressPicPath uses it to write a smaller JPEG copy.
 */
package com.jh.app.util;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jh.net.JHFileNotFoundException;

/**
 * Decodes and compresses images from files.
 */
public class ImageFactory {

	public static Bitmap getFileBitmapNoException(String path, int reqWidth, int reqHeight, Context context) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Doubles the sample size while halving again would keep either side at or above the
			// request. A 4000x3000 image asked for 1000x1000 stops at 4, giving 1000x750. A zero
			// or negative request keeps full size.
			while (reqWidth > 0 && reqHeight > 0
					&& (options.outWidth / (sample * 2) >= reqWidth || options.outHeight / (sample * 2) >= reqHeight)) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, options);
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Writes a copy of the image scaled to fit w x h next to it and returns its path.
	 */
	public static String compressPicPath(int w, int h, String localPath, Context context) {
		if (localPath == null || !new File(localPath).exists()) {
			throw new JHFileNotFoundException(localPath);
		}
		Bitmap bitmap = getFileBitmapNoException(localPath, w, h, context);
		if (bitmap == null) {
			throw new JHFileNotFoundException(localPath);
		}
		// For example, photo.png with 800 and 600 becomes photo.png_800x600.jpg, written at JPEG
		// quality 80.
		String path = localPath + "_" + w + "x" + h + ".jpg";
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			throw new JHFileNotFoundException(path);
		}
		return path;
	}
}
