package com.jh.common.messagecenter.notification.unusedforlongtime;

import android.content.Context;
import android.content.SharedPreferences;

/** When the user last left the app, for the "unused for a long time" reminder. */
public class UnusedForLongTime {
	static final String SP_NAME = "unusedforlongtime";
	static final String KEY_EXIT = "exit";
	static final String KEY_TIME = "time";

	/** exit: the user leaves the app now; the reminder counts from this time. */
	public static void record(Context context, boolean exit) {
		// Both an exit and a return record the current time; only exit=true arms the reminder.
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.edit();
		editor.putBoolean(KEY_EXIT, exit);
		editor.putLong(KEY_TIME, System.currentTimeMillis());
		editor.commit();
	}
}
