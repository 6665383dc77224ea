package com.jh.common.login;

/**
 * A login of the application's own that replaces the common login screen.
 */
public interface IdealLogin {
	/**
	 * Called in place of showing the common login screen.
	 */
	void dealLogin();
}
