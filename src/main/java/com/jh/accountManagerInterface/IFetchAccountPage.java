package com.jh.accountManagerInterface;

import android.content.Context;

/**
 * The account manager component opens its account page.
 */
public interface IFetchAccountPage {
	/**
	 * The context the account page is opened from.
	 */
	void fetchAccountPage(Context context);
}
