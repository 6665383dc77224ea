/*
 * Gives the display width in pixels, from the context's metrics.
 */
package com.jh.utils;

import android.content.Context;

public class ViewUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
