package com.jh.common.messagecenter.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** The timeout of a request to the message center (the online-user count): logged when no reply stops it in time. */
public class CountDownUtil {
	private static CountDownUtil instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int timeOut = 10 * 1000;
	private final Runnable expired = new Runnable() {
		@Override
		public void run() {
			Log.w("messageCenter", "no reply within " + timeOut + " ms");
		}
	};

	public static synchronized CountDownUtil getInstance() {
		if (instance == null) {
			instance = new CountDownUtil();
		}
		return instance;
	}

	/**
	 * Drops any pending expiry first, so only the latest request can log.
	 */
	public void startTime() {
		handler.removeCallbacks(expired);
		handler.postDelayed(expired, timeOut);
	}

	public void stopTime() {
		handler.removeCallbacks(expired);
	}

	/**
	 * In milliseconds; the new delay applies from the next startTime, not to a countdown already
	 * running.
	 */
	public void setTimeOut(int time) {
		timeOut = time;
	}
}
