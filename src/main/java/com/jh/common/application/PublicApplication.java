package com.jh.common.application;

import android.app.Activity;
import android.app.Application;

import com.jh.common.app.application.AppSystem;
import com.jh.common.appmanager.AppManager;

/**
 * The framework's base application: makes AppSystem ready before anything else runs.
 */
public class PublicApplication extends Application {

	@Override
	public void onCreate() {
		AppSystem.getInstance().setContext(this);
		super.onCreate();
	}

	public void setRootActivity(Activity activity) {
		AppManager.setRootActivity(activity);
	}
}
