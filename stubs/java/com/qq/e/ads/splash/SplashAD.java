package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the GDT ad SDK's splash ad (an ad service that can't be had): it shows no ad and
 * tells its listener so.
 */
public class SplashAD {
	/** The code given to onNoAD: no ad to show. */
	public static final int NO_AD = 501;

	public SplashAD(Activity activity, ViewGroup container, String appId, String posId,
			final SplashADListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(NO_AD);
			}
		});
	}
}
