package com.jh.common.application;

import android.app.Activity;
import android.app.Application;

import com.jh.common.app.application.AppSystem;
import com.jh.common.appmanager.AppManager;
import com.jh.common.login.DefaultSessionHandler;
import com.jh.common.login.IdealLogin;
import com.jh.net.JHHttpClient;

/**
 * The framework's base application: makes AppSystem ready before anything else runs and installs
 * the handler of an invalid session.
 */
public class PublicApplication extends Application {
	private boolean autoUpdate = true;

	/** Whether the application checks for a newer version on start; set before onCreate. */
	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	/** Told when the user cancels the last screen; the application may reopen its home. */
	public void notifyActivityCancel() {
	}

	/** Hands the signed-in user's information to callback; an application with users overrides it. */
	public void getUserInfo(IUserInfo callback) {
	}

	@Override
	public void onCreate() {
		// Set before anything else, because reading the asset files and ContextDTO.getWebClient
		// both need the context.
		AppSystem.getInstance().setContext(this);
		JHHttpClient.setSessionInvalideHandler(new DefaultSessionHandler(this));
		super.onCreate();
	}

	/** The application's own login, or null for the common login screen. */
	public IdealLogin getIdealLogin() {
		return null;
	}

	/** True when the application handles back on a forced login itself. */
	public boolean isDealBack() {
		return false;
	}

	/** Ends the application's process. */
	public void makeExitException() {
		// Ends the process at once; no further lifecycle callbacks run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void setRootActivity(Activity activity) {
		// AppManager holds it statically until another activity replaces it.
		AppManager.setRootActivity(activity);
	}
}
