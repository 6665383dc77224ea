package com.jh.component;

import android.app.Application;

/**
 * A component's start-up hook, called when the application starts.
 */
public interface AppInit {
	/**
	 * application is the app itself, usable before any activity exists.
	 */
	void initApp(Application application, String config);
}
