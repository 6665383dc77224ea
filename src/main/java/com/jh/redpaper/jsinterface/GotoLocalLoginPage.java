package com.jh.redpaper.jsinterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jh.common.login.LoginActivity;

/**
 * JS "redpaper_login": the red-envelope page opens the login screen.
 */
public class GotoLocalLoginPage {
	private final Context context;

	public GotoLocalLoginPage(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void gotoLogin() {
		LoginActivity.startLogin(context);
	}
}
