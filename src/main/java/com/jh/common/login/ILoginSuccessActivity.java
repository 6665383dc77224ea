package com.jh.common.login;

import com.jh.app.util.BaseActivity;

/**
 * Base screen of the login screens: the toast and loading helpers of BaseActivity.
 */
public abstract class ILoginSuccessActivity extends BaseActivity {

	/**
	 * Does nothing here; subclasses override it.
	 */
	public void init() {
	}
}
