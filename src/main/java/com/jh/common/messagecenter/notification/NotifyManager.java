/*
 * Builds and posts tray notifications through the app-wide context. One flag, soundAndLED, picks
 * between sound and silence: on Android O and later it selects one of two channels, each created
 * on first use, and earlier versions apply or drop the default sound, vibration and light. The
 * flag is read when a notification is posted, so a change affects only later notifications.
 */
package com.jh.common.messagecenter.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.jh.common.app.application.AppSystem;
import com.jh.news.R;

/**
 * Posts the message center's tray notifications. A notification opens its intent; one posted
 * under an id already shown replaces it. While sound is off, notifications go to a silent
 * channel.
 */
public class NotifyManager {
	private static final String CHANNEL_SOUND = "push_sound";
	private static final String CHANNEL_SILENT = "push_silent";
	private static NotifyManager manager;
	/**
	 * Starts true; setAllConfig and setSoundAndLED both write this one flag.
	 */
	private boolean soundAndLED = true;

	public static synchronized NotifyManager getManager() {
		if (manager == null) {
			manager = new NotifyManager();
		}
		return manager;
	}

	/** Sound, vibration and light of the later notifications. */
	public void setAllConfig(boolean on) {
		soundAndLED = on;
	}

	public void setSoundAndLED(boolean on) {
		soundAndLED = on;
	}

	public void notifyMessageToActivity(String ticker, int icon, String title,
			String text, Intent intent, int requestCode, int notifyId,
			Bundle extras) {
		Context context = AppSystem.getInstance().getContext();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channel = soundAndLED ? CHANNEL_SOUND : CHANNEL_SILENT;
			// The system fixes a channel's importance once it exists, which is why sound and
			// silence use two separate channels rather than one that is changed.
			if (nm.getNotificationChannel(channel) == null) {
				nm.createNotificationChannel(new NotificationChannel(channel,
						context.getString(soundAndLED ? R.string.notify_channel_sound
								: R.string.notify_channel_silent),
						soundAndLED ? NotificationManager.IMPORTANCE_DEFAULT
								: NotificationManager.IMPORTANCE_LOW));
			}
			builder = new Notification.Builder(context, channel);
		} else {
			builder = new Notification.Builder(context);
			builder.setDefaults(soundAndLED ? Notification.DEFAULT_ALL : 0);
		}
		builder.setSmallIcon(icon).setTicker(ticker).setContentTitle(title)
				.setContentText(text).setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		if (intent != null) {
			// The extras are added to the caller's own Intent object before it is wrapped.
			if (extras != null) {
				intent.putExtras(extras);
			}
			// With FLAG_UPDATE_CURRENT, a pending intent that matches an existing one for the same
			// requestCode replaces that one's extras instead of keeping the old ones.
			builder.setContentIntent(PendingIntent.getActivity(context,
					requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
							| PendingIntent.FLAG_IMMUTABLE));
		}
		// Posting again with the same notifyId replaces the notification already shown under that
		// id.
		nm.notify(notifyId, builder.build());
	}
}
