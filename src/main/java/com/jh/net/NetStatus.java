/*
 * Tells whether an active, connected network exists, by asking NetworkUtils.
 */
package com.jh.net;

import android.content.Context;

public class NetStatus {

	public static boolean hasNet(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}
}
