package com.jinhe.goldappInterface.interfaces;

import android.content.Context;

/**
 * The gold component takes the ad-lottery listener; it answers the task that checks for a lottery, or null.
 */
public interface ISetADLotteryCallback {
	/**
	 * Typed Object, so a caller checks for null and casts before using the task.
	 */
	Object setCallback(Context context, IGetADLotteryCallback callback);
}
