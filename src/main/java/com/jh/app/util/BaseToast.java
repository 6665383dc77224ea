package com.jh.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One reused Toast, so that a new text replaces the one showing.
 */
public class BaseToast {
	private static Toast toast;

	public static Toast getInstance(Context context, int resId) {
		return getInstance(context, context.getString(resId));
	}

	public static Toast getInstance(Context context, String text) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		return toast;
	}
}
