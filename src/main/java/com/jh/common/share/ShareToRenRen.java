package com.jh.common.share;

import android.content.Context;

/**
 * Shares to Renren by handing the share to its app (com.renren.mobile.android); the app id, key
 * and secret name the platform's SDK client, which this build does without.
 */
public class ShareToRenRen {
	private static ShareToRenRen instance;
	private Context context;

	public static synchronized ShareToRenRen getInstance(Context context) {
		if (instance == null) {
			instance = new ShareToRenRen();
		}
		instance.context = context;
		return instance;
	}

	/**
	 * Does nothing; shares go by intent and need no client.
	 */
	public void initRennClient(String appId, String apiKey, String secretKey) {
	}

	public void doShareEdit(String message, String title, String content, String actionName, String imageUrl,
			String shortUrl) {
		// message and actionName are not passed on; the link and the cached image go along.
		ShareUtil.send(context, "com.renren.mobile.android", null, title, content, shortUrl, imageUrl);
	}
}
