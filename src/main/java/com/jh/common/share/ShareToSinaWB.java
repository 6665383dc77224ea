package com.jh.common.share;

import android.content.Context;

/**
 * Shares to Sina Weibo by handing the share to its app (com.sina.weibo); the app id names the platform's SDK
 * registration, which this build does without.
 */
public class ShareToSinaWB {
	private static ShareToSinaWB instance;
	private Context context;

	/**
	 * appId is unused; each call points the single instance at the given context.
	 */
	public static synchronized ShareToSinaWB getInstance(Context context, String appId) {
		if (instance == null) {
			instance = new ShareToSinaWB();
		}
		instance.context = context;
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void doShareToSinaWB(String shortUrl, String title, String content, String imageUrl) {
		// The link is added to the text unless the text already holds it.
		ShareUtil.send(context, "com.sina.weibo", null, title, content, shortUrl, imageUrl);
	}
}
