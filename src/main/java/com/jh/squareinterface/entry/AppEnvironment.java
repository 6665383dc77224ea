package com.jh.squareinterface.entry;

import android.content.Intent;

/** What the host app hands the square component: its settings screen, user, chat and message hook. */
public class AppEnvironment {
	public static Intent settingActivity;
	public static IGetUserInfo userInfo;
	public static IGotoChat chat;
	public static IMessageArrive messageCallback;
}
