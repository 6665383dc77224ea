/*
 * One process-wide helper opened on the context AppSystem gives. setGoodState writes a full row
 * keyed by news id and user id and replaces any existing row for that pair, so the state is stored
 * as given, not toggled.
 */
package com.jh.news.news.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.app.application.AppSystem;

/**
 * The user's favourite news (table favourite of favourite.db), one row per news item and user.
 */
public class NewsFavouriteDBHelper extends SQLiteOpenHelper {
	private static NewsFavouriteDBHelper mInstance;

	private NewsFavouriteDBHelper() {
		super(AppSystem.getInstance().getContext(), "favourite.db", null, 1);
	}

	public static synchronized NewsFavouriteDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new NewsFavouriteDBHelper();
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite primary key makes each news-and-user pair unique, which lets
		// CONFLICT_REPLACE overwrite a row instead of adding a duplicate.
		db.execSQL("CREATE TABLE IF NOT EXISTS favourite (newsId varchar(100), userId varchar(100), state int, "
				+ "favDate varchar(64), title varchar(200), photoUrl varchar(512), detailUrl varchar(512), "
				+ "PRIMARY KEY (newsId, userId))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Keeps the favourite state (1 favourite) of the news item for the user.
	 */
	public synchronized void setGoodState(int state, String newsId, String userId, String favDate, String title,
			String photoUrl, String detailUrl) {
		ContentValues values = new ContentValues();
		values.put("newsId", newsId);
		values.put("userId", userId);
		values.put("state", state);
		values.put("favDate", favDate);
		values.put("title", title);
		values.put("photoUrl", photoUrl);
		values.put("detailUrl", detailUrl);
		// REPLACE deletes the old row and inserts the new one, so every column comes from this
		// call; a null argument stores NULL instead of keeping the old value.
		getWritableDatabase().insertWithOnConflict("favourite", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
