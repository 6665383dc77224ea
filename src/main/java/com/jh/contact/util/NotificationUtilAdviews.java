/*
 * Removes the chat notification from the tray through the system NotificationManager, reached from
 * AppSystem's context.
 */
package com.jh.contact.util;

import android.app.NotificationManager;
import android.content.Context;

import com.jh.common.app.application.AppSystem;

/** The chat notification in the tray. */
public class NotificationUtilAdviews {
	/**
	 * Whatever posts the chat notification must use this same id, or cancel removes nothing.
	 */
	public static final int NOTIFY_ID = 0x2580;
	private static final NotificationUtilAdviews instance = new NotificationUtilAdviews();

	public static NotificationUtilAdviews getInstance() {
		return instance;
	}

	public void cancelNotification() {
		NotificationManager manager = (NotificationManager) AppSystem.getInstance().getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFY_ID);
	}
}
