/*
 * Tells whether the device has a usable network, as NetworkUtils reports it.
 */
package com.jh.utils;

import android.content.Context;

import com.jh.net.NetworkUtils;

public class NetUtils {

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}
}
