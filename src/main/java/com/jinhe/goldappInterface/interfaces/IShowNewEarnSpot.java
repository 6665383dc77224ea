package com.jinhe.goldappInterface.interfaces;

import android.content.Context;

/**
 * Whether the gold component has new earnings to mark with a dot.
 */
public interface IShowNewEarnSpot {
	/**
	 * Returns the state directly rather than reporting it later.
	 */
	boolean showNewEarnSpot(Context context);
}
