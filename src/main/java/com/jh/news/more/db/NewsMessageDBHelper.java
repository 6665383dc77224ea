/*
 * Stores pushed messages in an SQLite table through one process-wide helper, and keeps the
 * new-message flag apart in the "newsmessage" preferences.
 */
package com.jh.news.more.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.news.news.model.NewsMessage;

/** The history of pushed messages, and the "new message" flag of the message list. */
public class NewsMessageDBHelper extends SQLiteOpenHelper {
	private static final String TABLE = "news_message";
	private static NewsMessageDBHelper instance;

	private NewsMessageDBHelper(Context context) {
		super(context, "newsmessage.db", null, 1);
	}

	public static synchronized NewsMessageDBHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is held so the singleton does not keep a passed-in Activity
			// alive.
			instance = new NewsMessageDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgid TEXT, content TEXT, time INTEGER)");
	}

	/**
	 * Left empty because only version 1 exists; raising the version would leave the old table as
	 * it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * synchronized makes inserts through the shared helper run one at a time. Each call adds a new
	 * row, so the same msgid can be stored twice.
	 */
	public synchronized void insert(NewsMessage message) {
		ContentValues values = new ContentValues();
		values.put("msgid", message.getId());
		values.put("content", message.getContent());
		values.put("time", message.getTime());
		getWritableDatabase().insert(TABLE, null, values);
	}

	/** 1: a new message is waiting to be read; 0: none. */
	public static void setUserPreferences(Context context, int value) {
		context.getSharedPreferences("newsmessage", Context.MODE_PRIVATE).edit()
				.putInt("newmessage", value).commit();
	}
}
