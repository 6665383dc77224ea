package com.jh.common.share;

import android.content.Context;

/**
 * Shares to Yixin by handing the share to its app (im.yixin); the app id names the platform's SDK
 * registration, which this build does without.
 */
public class ShareToYX {
	private static ShareToYX instance;
	private Context context;

	/**
	 * appId is unused; each call points the single instance at the given context.
	 */
	public static synchronized ShareToYX getInstance(Context context, String appId) {
		if (instance == null) {
			instance = new ShareToYX();
		}
		instance.context = context;
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * className is the Yixin activity listed in the panel.
	 */
	public void doShareToYX(String className, String shortUrl, String title, String content, String imageUrl) {
		// A null or empty class name sends to the package instead of that activity.
		ShareUtil.send(context, "im.yixin", className, title, content, shortUrl, imageUrl);
	}
}
