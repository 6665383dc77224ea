package com.qq.e.ads.splash;

/**
 * Stand-in for the GDT ad SDK (an ad service that can't be had): a splash ad's listener.
 */
public interface SplashADListener {
	void onNoAD(int errorCode);

	void onADPresent();

	void onADDismissed();
}
