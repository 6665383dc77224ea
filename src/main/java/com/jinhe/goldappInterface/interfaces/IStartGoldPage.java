package com.jinhe.goldappInterface.interfaces;

import android.content.Context;

/**
 * The gold component opens its main page.
 */
public interface IStartGoldPage {
	/**
	 * The page is opened by the component, using the caller's context.
	 */
	void startGoldPage(Context context);
}
