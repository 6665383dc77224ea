/*
 * A lazily built singleton over private preferences, made on the application context. The getters
 * return 0 or false for a missing key, so a stored 0 or false reads the same as no value.
 */
package com.jh.news.v4.newui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own small settings and flags, in the "customshared" preferences.
 */
public class CustomShared {
	private static CustomShared mInstance;
	private SharedPreferences sp;

	private CustomShared(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("customshared", Context.MODE_PRIVATE);
	}

	public static synchronized CustomShared getIntance(Context context) {
		if (mInstance == null) {
			mInstance = new CustomShared(context);
		}
		return mInstance;
	}

	public void saveLong(String key, long value) {
		// commit writes synchronously and blocks until the value is stored.
		sp.edit().putLong(key, value).commit();
	}

	public long getLong(String key) {
		return sp.getLong(key, 0);
	}

	public void saveBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}
}
