package com.jh.turnview.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.app.application.AppSystem;
import com.jh.turnviewinterface.domain.TurnViewNewsDTO;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite cache of each region's carousel items, ads included, in their order.
 */
public class TurnNewsDBHelper extends SQLiteOpenHelper {
	private static TurnNewsDBHelper instance;

	private TurnNewsDBHelper(Context context) {
		super(context, "turnnews.db", null, 1);
	}

	public static synchronized TurnNewsDBHelper getInstance() {
		if (instance == null) {
			instance = new TurnNewsDBHelper(AppSystem.getInstance().getContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS turn_news (partId varchar(100), item text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS turn_news");
		onCreate(db);
	}

	/**
	 * Replaces the region's items with hots; null or empty leaves it with none.
	 */
	public synchronized void insertHotNewsIntoPart(List<TurnViewNewsDTO> hots, String partId) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("turn_news", "partId = ?", new String[] { String.valueOf(partId) });
			if (hots != null) {
				for (TurnViewNewsDTO hot : hots) {
					ContentValues values = new ContentValues();
					values.put("partId", String.valueOf(partId));
					values.put("item", GsonUtil.toJson(hot));
					db.insert("turn_news", null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized List<TurnViewNewsDTO> getPartHotSpotNewsDTO(String partId) {
		List<TurnViewNewsDTO> hots = new ArrayList<TurnViewNewsDTO>();
		Cursor cursor = getReadableDatabase().query("turn_news", new String[] { "item" }, "partId = ?",
				new String[] { String.valueOf(partId) }, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				TurnViewNewsDTO hot = GsonUtil.parseMessage(cursor.getString(0), TurnViewNewsDTO.class);
				if (hot != null) {
					hots.add(hot);
				}
			}
		} finally {
			cursor.close();
		}
		return hots;
	}
}
