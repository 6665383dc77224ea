package com.jh.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Properties of the phone's screen.
 */
public class CellphonePropertiesUtils {

	public static class Screen {
		public int widthPixels;
	}

	public static Screen getScreenPix(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Screen screen = new Screen();
		screen.widthPixels = metrics.widthPixels;
		return screen;
	}
}
