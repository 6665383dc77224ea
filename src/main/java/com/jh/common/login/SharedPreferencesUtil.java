/*
 * Keeps login state in one private preferences file, login_info, opened through the AppSystem
 * context on each call. Each setter writes a single key and commits at once, and each getter
 * supplies its own default when the key is absent. ILoginService stores its user and session ids
 * in this same file through preferences().
 */
package com.jh.common.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

/**
 * The login state kept on the device: account and password of the login screen, the logged-in
 * tag, the anonymous account and the first-login and third-party flags.
 */
public class SharedPreferencesUtil {
	private static final String FILE_NAME = "login_info";
	private static final String ACCOUNT = "account";
	private static final String PASSWORD = "password";
	private static final String LOGIN_TAG = "login_tag";
	private static final String FEEDBACK_TAG = "feedback_tag";
	private static final String ANONYMOUS_ACCOUNT = "anonymous_account";
	private static final String ANONYMOUS_PASS = "anonymous_pass";
	private static final String ANONYMOUS_USER_ID = "anonymous_user_id";
	private static final String FIRST_LOGIN = "first_login";
	private static final String THIRDPART_LOGIN = "thirdpart_login";
	private static SharedPreferencesUtil instance;

	public static synchronized SharedPreferencesUtil getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesUtil();
		}
		return instance;
	}

	/**
	 * Package-private so that ILoginService can keep its user and session keys in this file.
	 */
	SharedPreferences preferences() {
		return AppSystem.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit writes synchronously and blocks the calling thread until the value is stored, so the
	 * next read sees it.
	 */
	private void putString(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}

	private void putBoolean(String key, boolean value) {
		preferences().edit().putBoolean(key, value).commit();
	}

	/**
	 * False until a third-party login is recorded.
	 */
	public boolean isLastestLoginISThirdpart() {
		return preferences().getBoolean(THIRDPART_LOGIN, false);
	}

	public void setLastestLoginISThirdpart(boolean thirdpart) {
		putBoolean(THIRDPART_LOGIN, thirdpart);
	}

	/**
	 * Account and password default to an empty string, never null.
	 */
	public String getAccount() {
		return preferences().getString(ACCOUNT, "");
	}

	public void saveAccount(String account) {
		putString(ACCOUNT, account);
	}

	public String getPassword() {
		return preferences().getString(PASSWORD, "");
	}

	public void savePassword(String password) {
		putString(PASSWORD, password);
	}

	/**
	 * False by default; ILoginService.isUserLogin requires this tag to be true.
	 */
	public boolean getLoginTag() {
		return preferences().getBoolean(LOGIN_TAG, false);
	}

	public void saveLoginTag(boolean login) {
		putBoolean(LOGIN_TAG, login);
	}

	public void saveFeedbackTag(boolean feedback) {
		putBoolean(FEEDBACK_TAG, feedback);
	}

	public String getAnonymousUserId() {
		return preferences().getString(ANONYMOUS_USER_ID, "");
	}

	public void saveAnonymousUserId(String userId) {
		putString(ANONYMOUS_USER_ID, userId);
	}

	public void saveAnonymousRegisterAccount(String account) {
		putString(ANONYMOUS_ACCOUNT, account);
	}

	public void saveAnonymousRegisterPass(String password) {
		putString(ANONYMOUS_PASS, password);
	}

	/**
	 * Defaults to true. The only writer here, setFirstLogin, stores false, so once called this
	 * stays false.
	 */
	public boolean getFirstLogin() {
		return preferences().getBoolean(FIRST_LOGIN, true);
	}

	public void setFirstLogin() {
		putBoolean(FIRST_LOGIN, false);
	}
}
