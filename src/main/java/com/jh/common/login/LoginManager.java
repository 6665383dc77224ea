package com.jh.common.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jh.common.app.application.AppSystem;

/**
 * Tells the rest of the app that a login succeeded: the LoginActivity.LOGIN_BROADCAST local
 * broadcast (the app's receivers are registered with LocalBroadcastManager), with the user id as
 * LOGIN_BROADCAST_CONTENT.
 */
public class LoginManager {
	private static LoginManager instance;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void successNotify() {
		// The broadcast is local, so only receivers registered with LocalBroadcastManager in this
		// process get it.
		Context context = AppSystem.getInstance().getContext();
		Intent intent = new Intent(LoginActivity.LOGIN_BROADCAST);
		// The user id is read when the broadcast is sent, so ContextDTO must already hold the new
		// user.
		intent.putExtra(LoginActivity.LOGIN_BROADCAST_CONTENT, ILoginService.getIntance().getLoginUserId());
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
