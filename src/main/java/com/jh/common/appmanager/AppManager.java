/*
 * Keeps the root activity in a static field set by setRootActivity; the getInstance singleton
 * holds no state of its own.
 */
package com.jh.common.appmanager;

import android.app.Activity;

/**
 * Remembers the app's root activity.
 */
public class AppManager {
	private static AppManager instance;
	private static Activity rootActivity;

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public static void setRootActivity(Activity activity) {
		rootActivity = activity;
	}
}
