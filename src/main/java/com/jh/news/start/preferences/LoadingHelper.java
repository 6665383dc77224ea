package com.jh.news.start.preferences;

import android.content.Context;

/** How far the user has come through the app's first-run steps, kept in preferences. */
public class LoadingHelper {
	private static final String SP_NAME = "loadinghelper";

	public static int getUserPreferences(Context context) {
		// Gives 0 when nothing was stored, so a first run reads as step 0.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("loading", 0);
	}

	public static void setUserPreferences(Context context, int value) {
		// commit writes synchronously, so the value is saved when this returns.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt("loading", value)
				.commit();
	}
}
