package com.jinhe.goldappInterface.interfaces;

import android.content.Context;

/**
 * The gold component clears the unclaimed earnings it holds.
 */
public interface IClearEarns {
	/**
	 * Nothing comes back, so the caller learns no result from this call.
	 */
	void executeClearEarns(Context context);
}
