/*
 * Every hour on the thread that created it, checks the exit record written by UnusedForLongTime.
 * When the user exited and more than three days have passed, it clears the exit flag and posts one
 * launch notification. onStartCommand resets the hourly chain, and onDestroy stops it.
 */
package com.jh.common.messagecenter.notification.unusedforlongtime;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.jh.common.messagecenter.notification.NotifyManager;
import com.jh.news.R;

/**
 * Reminds the user once, by a tray notification that opens the app, when the app has not been
 * used for three days since its recorded exit. Checks every hour while it runs.
 */
public class UnusedForLongTimeService extends Service {
	public static final int NOTIFY_ID_UNUSED = 12131;
	/**
	 * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
	 */
	static final long UNUSED_TIME = 3L * 24 * 60 * 60 * 1000;
	/**
	 * 3,600,000 ms, one hour; the first check runs one hour after start.
	 */
	private static final long CHECK_INTERVAL = 60 * 60 * 1000;
	private Handler handler = new Handler();
	private Runnable check = new Runnable() {
		@Override
		public void run() {
			checkUnused();
			// The runnable re-posts itself, which keeps the check repeating until its callbacks
			// are removed.
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing before posting keeps repeated starts from stacking several hourly chains.
		handler.removeCallbacks(check);
		handler.postDelayed(check, CHECK_INTERVAL);
		return START_STICKY;
	}

	void checkUnused() {
		SharedPreferences sp = getSharedPreferences(UnusedForLongTime.SP_NAME, MODE_PRIVATE);
		// A missing time reads as 0, but the exit flag must also be true, so a never-recorded
		// state posts nothing.
		if (sp.getBoolean(UnusedForLongTime.KEY_EXIT, false)
				&& System.currentTimeMillis()
						- sp.getLong(UnusedForLongTime.KEY_TIME, 0) > UNUSED_TIME) {
			// once per exit
			sp.edit().putBoolean(UnusedForLongTime.KEY_EXIT, false).commit();
			Intent open = getPackageManager().getLaunchIntentForPackage(
					getPackageName());
			String text = getString(R.string.unused_for_long_time);
			// The request code and the notification id are the same constant, so a later reminder
			// replaces any earlier one still shown.
			NotifyManager.getManager().notifyMessageToActivity(text,
					R.drawable.icon, getString(R.string.app_name), text, open,
					NOTIFY_ID_UNUSED, NOTIFY_ID_UNUSED, null);
		}
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(check);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
