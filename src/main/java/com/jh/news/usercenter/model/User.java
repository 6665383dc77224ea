package com.jh.news.usercenter.model;

import com.jh.common.bean.ContextDTO;

/**
 * The app's user.
 */
public class User {

	/**
	 * The id of the logged-in user.
	 */
	public static String getUserPreferenceId() {
		return ContextDTO.getCurrentUserId();
	}
}
