package com.jinhe.goldappInterface.interfaces;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The gold component registers its receiver that clears the gold notice on the filter's broadcasts.
 */
public interface IClearGoldNotifcation {
	/**
	 * Local broadcasts only: broadcasts sent through the system never reach this receiver.
	 */
	void registerClearReceiver(LocalBroadcastManager manager, IntentFilter filter);
}
