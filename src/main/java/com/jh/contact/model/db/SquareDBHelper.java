package com.jh.contact.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.jh.contact.domain.SquareDTO;

/** The squares each user keeps in contacts. */
public class SquareDBHelper {
	private static final SquareDBHelper instance = new SquareDBHelper();

	public static SquareDBHelper getInstance() {
		return instance;
	}

	public synchronized boolean contains(SquareDTO square) {
		Cursor cursor = ContactBaseHelper.db().query("squares", null, "user_id = ? and square_id = ?",
				new String[] { square.getUserId(), square.getSquareId() }, null, null, null);
		boolean has = cursor.getCount() > 0;
		cursor.close();
		return has;
	}

	public synchronized void add(SquareDTO square) {
		if (contains(square)) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("user_id", square.getUserId());
		cv.put("square_id", square.getSquareId());
		cv.put("square_name", square.getSquareName());
		cv.put("square_app_id", square.getSquareAppId());
		ContactBaseHelper.db().insert("squares", null, cv);
	}

	public synchronized void del(String userId, String squareId) {
		ContactBaseHelper.db().delete("squares", "user_id = ? and square_id = ?", new String[] { userId, squareId });
	}
}
