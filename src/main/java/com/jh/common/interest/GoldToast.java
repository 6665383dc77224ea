package com.jh.common.interest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user the gold coins a page says were earned ("+N 金币"), on the main thread.
 */
public class GoldToast {
	private static GoldToast instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private GoldToast(Context context) {
		// Keeps the application context so the singleton never holds an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized GoldToast getInstance(Context context) {
		if (instance == null) {
			instance = new GoldToast(context);
		}
		return instance;
	}

	public void setGoldNum(final int goldNum) {
		// Posted to the main looper, so callers on any thread can use it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "+" + goldNum + " 金币", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
