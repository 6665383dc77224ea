package com.jh.contact.util;

import android.content.Context;

import com.jh.net.NetStatus;

/** Network state for the chat screens. */
public class NetUtils {
	public static boolean isNetworkConnected(Context context) {
		// Delegates to NetStatus.hasNet and adds no check of its own.
		return NetStatus.hasNet(context);
	}
}
