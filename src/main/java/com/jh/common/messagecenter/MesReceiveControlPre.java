/*
 * Stores two switches, feedback and push, in the private preferences file mesreceivecontrol (mode
 * 0 is Context.MODE_PRIVATE). Each setter commits its key at once.
 */
package com.jh.common.messagecenter;

import android.content.Context;
import android.content.SharedPreferences;

/** Which kinds of message center messages the app takes: feedback and push, kept in preferences. */
public class MesReceiveControlPre {
	private static MesReceiveControlPre instance;
	private SharedPreferences sp;

	/**
	 * Uses the application context, so the singleton does not hold on to an activity passed in.
	 */
	private MesReceiveControlPre(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(
				"mesreceivecontrol", 0);
	}

	public static synchronized MesReceiveControlPre getInstance(Context context) {
		if (instance == null) {
			instance = new MesReceiveControlPre(context);
		}
		return instance;
	}

	public void setFeedbackMessageEnable(boolean enable) {
		sp.edit().putBoolean("feedback", enable).commit();
	}

	public void setPushMessageEnable(boolean enable) {
		sp.edit().putBoolean("push", enable).commit();
	}
}
