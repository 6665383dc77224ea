package com.jh.common.share;

import android.content.Context;

/**
 * Shares to Laiwang by handing the text to its app (com.alibaba.android.babylon).
 */
public class ShareToLW {

	public static void doShareToLW(String title, String content, Context context) {
		// Text only: no link or image goes along.
		ShareUtil.send(context, "com.alibaba.android.babylon", null, title, content, null, null);
	}
}
