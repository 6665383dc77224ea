/*
 * Keeps a per-part "already entered" flag in the "twolevelfirstin" preferences: isFirstIn stays
 * true for a part until setNotFirstIn writes its key, and clean wipes every key.
 */
package com.jh.news.imageandtest.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

/**
 * Which second-level parts have been opened since the app started; cleared at each start.
 */
public class TwoLevelFirstInSP {
	private static TwoLevelFirstInSP mInstance;

	public static synchronized TwoLevelFirstInSP getInstance() {
		if (mInstance == null) {
			mInstance = new TwoLevelFirstInSP();
		}
		return mInstance;
	}

	private static SharedPreferences sp() {
		return AppSystem.getInstance().getContext().getSharedPreferences("twolevelfirstin", Context.MODE_PRIVATE);
	}

	public static void clean() {
		sp().edit().clear().commit();
	}

	public boolean isFirstIn(String partId) {
		// String.valueOf turns a null partId into the key "null", so all null ids share one flag.
		return !sp().getBoolean(String.valueOf(partId), false);
	}

	public void setNotFirstIn(String partId) {
		sp().edit().putBoolean(String.valueOf(partId), true).commit();
	}
}
