/*
 * A single instance, created from the first caller's context and holding its application context,
 * posts each toast to the main looper. It cancels the toast before it, so repeated calls replace
 * toasts rather than queue them.
 */
package com.jh.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows one toast at a time, called from any thread; it shows on the main thread.
 */
public class BaseToastV {
	private static BaseToastV instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Toast toast;

	private BaseToastV(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized BaseToastV getInstance(Context context) {
		if (instance == null) {
			instance = new BaseToastV(context);
		}
		return instance;
	}

	public void showToastShort(String text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public void showToastLong(String text) {
		show(text, Toast.LENGTH_LONG);
	}

	private void show(final String text, final int duration) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The toast field is only touched on the main thread, since every show runs
				// through the handler post.
				if (toast != null) {
					toast.cancel();
				}
				toast = BaseToast.getInstance(context, text);
				toast.setDuration(duration);
				toast.show();
			}
		});
	}
}
