package com.jh.news.v4;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

import java.util.Date;

/**
 * Refresh state of papers and parts in the "homerefresh" preferences: the server's last change
 * time per paper, each part's last refresh, whether a part's carousel holds ads, and whether a
 * part still has to load from the server.
 */
public class HomeSharedPrefreshUtil {
	private static HomeSharedPrefreshUtil mInstance;

	/**
	 * Lazily made, under a lock, on first use. The class holds no state and reads the preferences
	 * on each call.
	 */
	public static synchronized HomeSharedPrefreshUtil getInstance() {
		if (mInstance == null) {
			mInstance = new HomeSharedPrefreshUtil();
		}
		return mInstance;
	}

	private SharedPreferences sp() {
		// Uses the application context from AppSystem, so no Activity is needed.
		return AppSystem.getInstance().getContext().getSharedPreferences("homerefresh", Context.MODE_PRIVATE);
	}

	public long getLastModifyTime(String paperId) {
		// 0 when no change time was stored for the paper.
		return sp().getLong("modify_" + paperId, 0);
	}

	public void setLastModifyTime(String paperId, long time) {
		sp().edit().putLong("modify_" + paperId, time).commit();
	}

	/**
	 * The part's last refresh, or now when it was never refreshed.
	 */
	public Date getColumnRefreshTime(String partId) {
		// A part never refreshed reads as refreshed right now.
		return new Date(sp().getLong("refresh_" + partId, System.currentTimeMillis()));
	}

	public void setColumnRefreshTime(Date date, String partId) {
		// date must not be null.
		sp().edit().putLong("refresh_" + partId, date.getTime()).commit();
	}

	public boolean getPartHasTurnADs(String partId) {
		return sp().getBoolean("turnad_" + partId, false);
	}

	public void setPartHasTurnADs(String partId, boolean has) {
		sp().edit().putBoolean("turnad_" + partId, has).commit();
	}

	/**
	 * Forgets every part's carousel ads, so they are arranged again.
	 */
	public void resetTurnAD() {
		SharedPreferences.Editor editor = sp().edit();
		// Every key starting with "turnad_" is removed and committed once. Any new key with that
		// prefix would be wiped here too.
		for (String key : sp().getAll().keySet()) {
			if (key.startsWith("turnad_")) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	public void setLoadFromServer(String partId, boolean load) {
		sp().edit().putBoolean("load_" + partId, load).commit();
	}

	public long getLastIntoAppTime() {
		// 0 when never stored.
		return sp().getLong("lastintoapp", 0);
	}
}
