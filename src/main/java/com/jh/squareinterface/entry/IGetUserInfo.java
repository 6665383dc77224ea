package com.jh.squareinterface.entry;

/** The host app's current user, as the square screens show it. */
public interface IGetUserInfo {
	boolean isLogin();

	String getUserName();

	String getUserIcon();

	String getSignName();
}
