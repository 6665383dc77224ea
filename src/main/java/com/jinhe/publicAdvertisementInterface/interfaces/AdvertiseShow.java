package com.jinhe.publicAdvertisementInterface.interfaces;

import android.widget.RelativeLayout;

/**
 * Told by the advertisement component that its full-screen ad view is showing, and for how long.
 */
public interface AdvertiseShow {
	/**
	 * view has the same RelativeLayout type that startLoadAdvertise returns.
	 */
	void advertiseShowing(RelativeLayout view, int displayTime);
}
