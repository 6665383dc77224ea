package com.jh.news.usercenter.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in preferences: disclosure messages on or off, and how pictures load
 * when reading news (never / only on wifi / always; 1 = chosen, 0 = not).
 */
public class UserSettingHelper {
	private static final String SP_NAME = "usersetting";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void setDiscloseMessageEnable(Context context, boolean enable) {
		// commit writes synchronously; each setting has its own key.
		getSp(context).edit().putBoolean("discloseMessage", enable).commit();
	}

	/**
	 * Each load mode has its own key and reads 0, not chosen, when never set.
	 */
	public static int getLoadImageType_noAlways(Context context) {
		return getSp(context).getInt("loadImage_noAlways", 0);
	}

	public static int getLoadImageType_onlywifi(Context context) {
		return getSp(context).getInt("loadImage_onlywifi", 0);
	}

	/**
	 * Writing one mode leaves the other modes' keys as they are.
	 */
	public static void setLoadPicWhenReadNews_always(Context context, int value) {
		getSp(context).edit().putInt("loadImage_always", value).commit();
	}
}
