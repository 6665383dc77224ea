package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the GDT ad SDK's banner (an ad service that can't be had): an empty view that
 * loads no ad and tells its listener so.
 */
public class BannerView extends FrameLayout {
	/** The code given to onNoAD: no ad to show. */
	public static final int NO_AD = 501;
	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		if (listener != null) {
			listener.onNoAD(NO_AD);
		}
	}
}
