package com.jh.common.share;

import android.content.Context;

/**
 * Shares to Tencent Weibo by handing the text to its app (com.tencent.WBlog).
 */
public class ShareToTencentWB {

	public static void doShareToTencentWB(String title, String content, Context context) {
		// Text only: no link or image goes along.
		ShareUtil.send(context, "com.tencent.WBlog", null, title, content, null, null);
	}
}
