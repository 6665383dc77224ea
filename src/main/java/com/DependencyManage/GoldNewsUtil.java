package com.DependencyManage;

import android.content.Context;

import com.jh.common.app.application.AppSystem;

/**
 * Each user's gold-news state, kept in the preferences: 1 once the unclaimed-earnings query was
 * started for that user, 0 before.
 */
public class GoldNewsUtil {
	private static final String PREFERENCES = "goldnews";

	public static void setUserGoldNewsState(String userId, int state) {
		// The key is "state_" plus the id, e.g. "state_42". commit writes synchronously, so a read
		// right after sees the value.
		AppSystem.getInstance().getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
				.edit().putInt("state_" + userId, state).commit();
	}

	public static int getUserGoldNewsState(String userId) {
		// Users never stored read as 0.
		return AppSystem.getInstance().getContext().getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE).getInt("state_" + userId, 0);
	}
}
