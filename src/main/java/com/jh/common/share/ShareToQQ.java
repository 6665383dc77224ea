package com.jh.common.share;

import android.content.Context;

/**
 * Shares to QQ by handing the share to its app (com.tencent.mobileqq); the app id names the platform's SDK
 * registration, which this build does without.
 */
public class ShareToQQ {
	private static ShareToQQ instance;
	private Context context;

	/**
	 * appId is unused; each call points the single instance at the given context.
	 */
	public static synchronized ShareToQQ getInstance(Context context, String appId) {
		if (instance == null) {
			instance = new ShareToQQ();
		}
		instance.context = context;
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void doShareToQQ(String title, String content, String imageUrl, String shortUrl, String actionName) {
		// actionName is not passed on.
		ShareUtil.send(context, "com.tencent.mobileqq", null, title, content, shortUrl, imageUrl);
	}
}
