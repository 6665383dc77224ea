/*
 * Copies the display's current width and height in pixels, taken from the context's resources,
 * into a new Screen on each call.
 */
package com.jh.common.utils;

import android.content.Context;

/** The phone's screen size. */
public class CellphonePropertiesUtils {
	public static class Screen {
		public int widthPixels;
		public int heightPixels;
	}

	public static Screen getScreenPix(Context context) {
		Screen screen = new Screen();
		screen.widthPixels = context.getResources().getDisplayMetrics().widthPixels;
		screen.heightPixels = context.getResources().getDisplayMetrics().heightPixels;
		return screen;
	}
}
