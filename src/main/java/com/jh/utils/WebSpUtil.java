/*
 * Stores strings in the private preferences file "webSp" through one lazily made instance, so all
 * callers share that file. Each write commits, which saves to disk before it returns. The getters
 * return null for keys that were never set or have been cleared.
 */
package com.jh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

/**
 * Remembers the last custom web page (address, name, app id) and which screen a payment was
 * started from, so that the payment can return to it.
 */
public class WebSpUtil {
	private static WebSpUtil instance;
	private final SharedPreferences preferences;

	/**
	 * Needs AppSystem to hold a context before the first getInstance call.
	 */
	private WebSpUtil() {
		preferences = AppSystem.getInstance().getContext().getSharedPreferences("webSp", Context.MODE_PRIVATE);
	}

	public static synchronized WebSpUtil getInstance() {
		if (instance == null) {
			instance = new WebSpUtil();
		}
		return instance;
	}

	public void setCustom_url(String url) {
		preferences.edit().putString("custom_url", url).commit();
	}

	public String getCustom_url() {
		return preferences.getString("custom_url", null);
	}

	public void setCustom_name(String name) {
		preferences.edit().putString("custom_name", name).commit();
	}

	public void setCustom_appId(String appId) {
		preferences.edit().putString("custom_appId", appId).commit();
	}

	public String getCustom_appId() {
		return preferences.getString("custom_appId", null);
	}

	/**
	 * Removes all three custom keys in one commit, so none of them is left behind on its own.
	 */
	public void clearCustom() {
		preferences.edit().remove("custom_url").remove("custom_name").remove("custom_appId").commit();
	}

	public void setPayFromName(String name) {
		preferences.edit().putString("payFromName", name).commit();
	}

	public void setPayFromType(String type) {
		preferences.edit().putString("payFromType", type).commit();
	}

	/**
	 * Clears the pay-from name and type together in one commit.
	 */
	public void clearPayFromStatus() {
		preferences.edit().remove("payFromName").remove("payFromType").commit();
	}
}
