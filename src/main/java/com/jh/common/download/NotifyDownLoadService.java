/*
 * Wraps a DownloadService download with a progress notification, updating the notification before
 * forwarding each event to the caller's listener. Each call takes a fresh notification id from a
 * static counter, so parallel downloads show separate notifications.
 */
package com.jh.common.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Downloads a file (through DownloadService) while a notification titled notifyTitle shows its
 * progress; the listener hears how it goes.
 */
public class NotifyDownLoadService {
	private static final String CHANNEL = "download";
	private static int nextId = 7000;

	public void downNotifyTask(Context context, String url, String savePath, final DownloadListener listener,
			final String notifyTitle) {
		final Context appContext = context.getApplicationContext();
		final NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		final int id;
		synchronized (NotifyDownLoadService.class) {
			// The lock gives concurrent calls distinct ids, starting at 7000.
			id = nextId++;
		}
		final Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On Android 8 and later a notification needs a channel; the low-importance channel is
			// created once and then reused.
			if (nm.getNotificationChannel(CHANNEL) == null) {
				nm.createNotificationChannel(new NotificationChannel(CHANNEL, "下载",
						NotificationManager.IMPORTANCE_LOW));
			}
			builder = new Notification.Builder(appContext, CHANNEL);
		} else {
			builder = new Notification.Builder(appContext);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(notifyTitle)
				.setProgress(100, 0, true).setOngoing(true);
		nm.notify(id, builder.build());
		DownloadService.getInstance().executeDownloadTask(url, savePath, new DownloadListener() {
			private float all;

			@Override
			public void setDownAllSize(float downLoadAllSize) {
				all = downLoadAllSize;
				listener.setDownAllSize(downLoadAllSize);
			}

			@Override
			public void setDownloadedSize(float downLoadedSize) {
				if (all > 0) {
					// Progress is a percentage, e.g. 2,500,000 of 10,000,000 bytes gives 25; when
					// the length is unknown (-1 or 0) the notification is left unchanged.
					builder.setProgress(100, (int) (downLoadedSize * 100 / all), false);
					nm.notify(id, builder.build());
				}
				listener.setDownloadedSize(downLoadedSize);
			}

			@Override
			public void success(String downLoadUrl, String newName) {
				nm.cancel(id);
				listener.success(downLoadUrl, newName);
			}

			@Override
			public void failed(String downLoadUrl, Exception e) {
				builder.setProgress(0, 0, false).setOngoing(false).setSmallIcon(android.R.drawable.stat_notify_error)
						.setContentText("下载失败");
				nm.notify(id, builder.build());
				listener.failed(downLoadUrl, e);
			}
		});
	}
}
