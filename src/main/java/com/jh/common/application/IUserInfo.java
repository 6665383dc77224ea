package com.jh.common.application;

/** Receives the logged-in user's id, name and photo. */
public interface IUserInfo {
	/**
	 * The base PublicApplication.getUserInfo never calls it.
	 */
	void userInfo(String userId, String userName, String photo);
}
