/*
 * Keeps the "remember password" choice in the private "setting_config" preferences under a single
 * key.
 */
package com.jh.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings: whether the login screen remembers the password.
 */
public class SettingConfigDao {
	private static final String REMEMBER_PASS = "remember_pass";
	private final SharedPreferences preferences;

	public SettingConfigDao(Context context) {
		preferences = context.getSharedPreferences("setting_config", Context.MODE_PRIVATE);
	}

	public boolean getRememberPass() {
		// Returns false until saveRememberPass has stored a value.
		return preferences.getBoolean(REMEMBER_PASS, false);
	}

	public void saveRememberPass(boolean remember) {
		// commit() writes synchronously, so the value is stored once the call returns.
		preferences.edit().putBoolean(REMEMBER_PASS, remember).commit();
	}
}
