/*
 * Mirrors the squares each user keeps in the squares table. add skips a square already present for
 * the same user, addAllSquare swaps a user's whole list for the server's, and getAllSquare returns
 * them in insertion order. All methods lock the singleton, and add can call contains because the
 * lock is reentrant.
 */
package com.jh.contact.model.db;

import java.util.ArrayList;
import java.util.List;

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
		// Selects every column only to count matches; any row for the user and square pair means
		// present.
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

	public synchronized List<SquareDTO> getAllSquare(String userId) {
		List<SquareDTO> squares = new ArrayList<SquareDTO>();
		Cursor cursor = ContactBaseHelper.db().query("squares", new String[] { "square_id", "square_name", "square_app_id" },
				"user_id = ?", new String[] { String.valueOf(userId) }, null, null, "rowid");
		while (cursor.moveToNext()) {
			SquareDTO square = new SquareDTO();
			square.setUserId(userId);
			square.setSquareId(cursor.getString(0));
			square.setSquareName(cursor.getString(1));
			square.setSquareAppId(cursor.getString(2));
			squares.add(square);
		}
		cursor.close();
		return squares;
	}

	/** The user's squares become these (the server's list). */
	public synchronized void addAllSquare(List<SquareDTO> squares) {
		// Expects a non-empty list whose entries share the first entry's user: only that user's
		// rows are cleared, and an empty list throws IndexOutOfBoundsException before anything is
		// deleted.
		delAll(squares.get(0).getUserId());
		// Going through add also drops duplicates within the list itself.
		for (SquareDTO square : squares) {
			add(square);
		}
	}

	public synchronized void delAll(String userId) {
		ContactBaseHelper.db().delete("squares", "user_id = ?", new String[] { userId });
	}
}
