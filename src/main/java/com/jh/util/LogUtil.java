/*
 * Logs to Android under a prefixed tag: instances use "prefix/tag", where the prefix is the
 * context's class simple name or the tag given. println uses the fixed tag "LogUtil".
 * String.valueOf makes a null message log as the text "null".
 */
package com.jh.util;

import android.content.Context;
import android.util.Log;

public class LogUtil {
	private final String tag;

	private LogUtil(String tag) {
		this.tag = tag;
	}

	public static LogUtil newInstance(Context context) {
		return new LogUtil(context.getClass().getSimpleName());
	}

	public static LogUtil newInstance(Context context, String tag) {
		return new LogUtil(tag);
	}

	public static void println(String message) {
		Log.i("LogUtil", String.valueOf(message));
	}

	public void info(String tag, String message) {
		Log.i(this.tag + "/" + tag, String.valueOf(message));
	}

	public void warn(String tag, String message) {
		Log.w(this.tag + "/" + tag, String.valueOf(message));
	}

	public void error(String tag, String message) {
		Log.e(this.tag + "/" + tag, String.valueOf(message));
	}
}
