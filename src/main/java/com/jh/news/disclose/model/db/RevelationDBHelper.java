/*
 * Keeps the reader's disclosures in one SQLite table, revelation in revelation.db, each with its
 * content and an upload status. One helper is shared, built on the application context, and its
 * synchronized methods serialize writes. stopAndUpdate turns every row still marked uploading into
 * failed.
 */
package com.jh.news.disclose.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.app.application.AppSystem;

/** The reader's disclosures (爆料) and their upload state. */
public class RevelationDBHelper extends SQLiteOpenHelper {
	private static final String TABLE = "revelation";
	public static final int STATUS_UPLOADING = 1;
	public static final int STATUS_FAILED = 2;
	/**
	 * Built once by getInstance and kept for the life of the process.
	 */
	private static RevelationDBHelper instance;

	private RevelationDBHelper(Context context) {
		super(context, "revelation.db", null, 1);
	}

	public static synchronized RevelationDBHelper getInstance() {
		if (instance == null) {
			instance = new RevelationDBHelper(AppSystem.getInstance().getContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Uploads cut off by the last exit are marked failed, so they can be sent again. */
	public synchronized void stopAndUpdate() {
		ContentValues values = new ContentValues();
		values.put("status", STATUS_FAILED);
		// Only rows whose status is uploading are changed; failed rows keep their status, and when
		// no row is uploading the update touches nothing.
		getWritableDatabase().update(TABLE, values, "status = ?",
				new String[] { String.valueOf(STATUS_UPLOADING) });
	}
}
