/*
 * Builds a new short toast on each call, from text or a string resource, on the application
 * context; callers show it themselves.
 */
package com.jh.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on the application context.
 */
public class BaseToast {

	public static Toast getInstance(Context context, int resId) {
		return getInstance(context, context.getString(resId));
	}

	public static Toast getInstance(Context context, String text) {
		return Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
	}
}
