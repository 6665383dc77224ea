package com.jh.common.share;

import android.content.Context;

/**
 * Shares to WeChat by handing the share to its app (com.tencent.mm); the app id names the platform's SDK
 * registration, which this build does without.
 */
public class ShareToWeixin {
	private static ShareToWeixin instance;
	private Context context;

	/**
	 * appId is unused; each call points the single instance at the given context.
	 */
	public static synchronized ShareToWeixin getInstance(Context context, String appId) {
		if (instance == null) {
			instance = new ShareToWeixin();
		}
		instance.context = context;
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * startClassName is WeChat's friend (ShareImgUI) or timeline (ShareToTimeLineUI) activity.
	 */
	public void doShareToWeiXin(String startClassName, String shortUrl, String title, String content, String imageUrl) {
		// A null or empty class name sends to the package instead of that activity.
		ShareUtil.send(context, "com.tencent.mm", startClassName, title, content, shortUrl, imageUrl);
	}
}
