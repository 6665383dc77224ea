/*
 * A single-table SQLite store keyed by message id: isReceived tells whether an id is stored and
 * insertNews stores it. The one shared helper is built on the application context, and both
 * methods are synchronized on it.
 */
package com.jh.news.v4;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ids of the push messages already received, so a message sent again is handled once.
 */
public class ReceiveNewsDBHelper extends SQLiteOpenHelper {
	private static ReceiveNewsDBHelper mInstance;

	private ReceiveNewsDBHelper(Context context) {
		super(context, "receivenews.db", null, 1);
	}

	public static synchronized ReceiveNewsDBHelper getIntance(Context context) {
		if (mInstance == null) {
			// Uses the application context, so the shared helper does not hold the calling
			// activity.
			mInstance = new ReceiveNewsDBHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The primary key allows one row per id.
		db.execSQL("CREATE TABLE IF NOT EXISTS received (msgId varchar(100) PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized boolean isReceived(String msgId) {
		return android.database.DatabaseUtils.queryNumEntries(getReadableDatabase(), "received", "msgId = ?",
				new String[] { msgId }) > 0;
	}

	public synchronized void insertNews(String msgId) {
		ContentValues values = new ContentValues();
		values.put("msgId", msgId);
		// Inserting an id that is already stored does nothing instead of failing.
		getWritableDatabase().insertWithOnConflict("received", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
}
