package com.jh.turnview.util;

import com.jh.news.v4.HomeSharedPrefreshUtil;

/**
 * The carousel's "region already has its ads" flags, kept with the columns' own carousel flags
 * in HomeSharedPrefreshUtil.
 */
public class SharedPrefreshUtil extends HomeSharedPrefreshUtil {
	private static SharedPrefreshUtil instance;

	/**
	 * Synchronized lazy creation: made on first use and shared by every caller after that.
	 */
	public static synchronized SharedPrefreshUtil getInstance() {
		if (instance == null) {
			instance = new SharedPrefreshUtil();
		}
		return instance;
	}
}
