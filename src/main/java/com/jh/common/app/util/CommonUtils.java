package com.jh.common.app.util;

import android.content.Context;

/**
 * The colour theme of the app (1 red, 2 green, 3 blue, 4 black), kept in memory and in
 * preferences.
 */
public class CommonUtils {
	private static final String PREFS = "theme";
	private static final String KEY = "themeIndex";
	private static int themeIndex;

	public static int getThemeIndex(Context context) {
		// 0 means not loaded yet. With no stored value, the theme is 1.
		if (themeIndex == 0) {
			themeIndex = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 1);
		}
		return themeIndex;
	}

	/**
	 * Memory only; the stored value stays as it was.
	 */
	public static void setThemeIndex(int index) {
		themeIndex = index;
	}

	public static void saveThemeIndex(Context context, int index) {
		themeIndex = index;
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, index).commit();
	}
}
