/*
 * Each start command builds a minimal notification titled with the app name and moves the service
 * into the foreground with it, asking the system to restart the service if it is killed; binding
 * is not supported.
 */
package com.jh.news.com.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.jh.news.R;

/** Keeps the app's process in the foreground, so the push connection stays alive. */
public class ForegroundService extends Service {
	private static final int NOTIFY_ID_FOREGROUND = 10131;
	private static final String CHANNEL = "foreground";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification.Builder builder;
		// From Android 8.0 a notification needs a channel; creating a channel that already exists
		// adds no second one, so doing it on every start is fine.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel(CHANNEL,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.icon).setContentTitle(
				getString(R.string.app_name));
		startForeground(NOTIFY_ID_FOREGROUND, builder.build());
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
