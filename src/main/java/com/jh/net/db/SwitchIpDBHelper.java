/*
 * An SQLite table, keyed by user id, records when each user's addresses were switched.
 * insertRecoder writes or overwrites a user's row with the current time, and queryExistRecoder
 * tells whether a row exists. getInstance keeps one helper per application context.
 */
package com.jh.net.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The users for whom the server addresses have been switched once.
 */
public class SwitchIpDBHelper extends SQLiteOpenHelper {
	private static final String TABLE = "switch_ip";
	private static SwitchIpDBHelper instance;
	private final Context context;

	private SwitchIpDBHelper(Context context) {
		super(context, "switch_ip.db", null, 1);
		this.context = context;
	}

	public static synchronized SwitchIpDBHelper getInstance(Context context) {
		// Contexts are compared by identity, so a different application context replaces the
		// cached helper.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SwitchIpDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT PRIMARY KEY, switch_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean queryExistRecoder(String userId) {
		Cursor cursor = getReadableDatabase().query(TABLE, null, "user_id = ?", new String[] { String.valueOf(userId) },
				null, null, null);
		try {
			// moveToFirst is true when at least one row matched; the cursor is closed on either
			// path.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void insertRecoder(String userId) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("switch_time", System.currentTimeMillis());
		// A second insert for the same user replaces the row and updates switch_time instead of
		// failing on the primary key.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
