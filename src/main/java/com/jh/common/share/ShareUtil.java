package com.jh.common.share;

import java.io.File;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.common.cache.FileCache;

/**
 * Hands shares to other apps by ACTION_SEND intents.
 */
public class ShareUtil {

	/**
	 * An empty or absent cache file counts as no image.
	 */
	public static boolean hasImageCache(String url) {
		return new File(new FileCache().getLocalFileAbsoluteName(url, FileCache.FileEnum.IMAGE)).length() > 0;
	}

	/**
	 * Sends title and text to the app whose package is appClassOrPackage.
	 */
	public static void initShareIntent(Context context, String appClassOrPackage, String title, String text) {
		send(context, appClassOrPackage, null, title, text, null, null);
	}

	/**
	 * Sends a share to className of packageName, or to the package when no class is named. The
	 * link is added to the text when the text lacks it, and the image goes along when it is cached.
	 */
	static void send(Context context, String packageName, String className, String title, String text, String link,
			String imageUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// With no class named, any ACTION_SEND activity of the package may take the share.
		if (TextUtils.isEmpty(className)) {
			intent.setPackage(packageName);
		} else {
			intent.setClassName(packageName, className);
		}
		text = text == null ? "" : text;
		// Example: text "Hi" and link "L" give "Hi L"; an empty text gives just "L".
		if (!TextUtils.isEmpty(link) && !text.contains(link)) {
			text = (text + " " + link).trim();
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The image goes by ShareImageProvider's content uri with a read grant, because the
		// receiving app can't read this app's cache.
		if (!TextUtils.isEmpty(imageUrl) && hasImageCache(imageUrl)) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, ShareImageProvider.getUri(context, imageUrl));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.setType("text/plain");
		}
		// Needed because context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			BaseToastV.getInstance(context).showToastShort("\u5206\u4eab\u5931\u8d25");
		}
	}
}
