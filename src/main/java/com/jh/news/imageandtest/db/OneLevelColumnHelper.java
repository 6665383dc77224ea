/*
 * Stores the drawer's level-one columns in one table of levelone.db through a single shared helper
 * built on the application context. inserts replaces the whole table in one transaction, and
 * select reads the rows back in their saved order. getParentName and isExists look up one column
 * by part id. The reading and writing methods are synchronized on the one instance, so a read
 * never sees a half-written list.
 */
package com.jh.news.imageandtest.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.app.application.AppSystem;
import com.jh.news.imageandtest.bean.SideiItemDto;

import java.util.ArrayList;
import java.util.List;

/**
 * The paper's level-one columns (table level_one of levelone.db), in the server's order.
 */
public class OneLevelColumnHelper extends SQLiteOpenHelper {
	private static OneLevelColumnHelper mInstance;

	private OneLevelColumnHelper() {
		super(AppSystem.getInstance().getContext(), "levelone.db", null, 1);
	}

	public static synchronized OneLevelColumnHelper getInstance() {
		if (mInstance == null) {
			mInstance = new OneLevelColumnHelper();
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No primary key: orders holds each row's position in the list last saved, and select
		// sorts by it.
		db.execSQL("CREATE TABLE IF NOT EXISTS level_one (partId varchar(100), partName varchar(100), "
				+ "orderStatus int, linkUrl varchar(500), homeCount int, isContributor int, orders int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Replaces the stored columns with these; an empty list clears them.
	 */
	public synchronized void inserts(List<SideiItemDto> items) {
		SQLiteDatabase db = getWritableDatabase();
		// The delete and the inserts share one transaction, so an exception before
		// setTransactionSuccessful rolls the delete back too and the old columns remain.
		db.beginTransaction();
		try {
			db.delete("level_one", null, null);
			for (int i = 0; i < items.size(); i++) {
				SideiItemDto item = items.get(i);
				ContentValues values = new ContentValues();
				values.put("partId", item.getPartId());
				values.put("partName", item.getPartName());
				values.put("orderStatus", item.getOrderStatus());
				values.put("linkUrl", item.getLinkUrl());
				values.put("homeCount", item.getHomeCount());
				values.put("isContributor", item.isIsContributor() ? 1 : 0);
				// The list index is saved so select returns the same order. Example: a list of B,
				// A saves B with 0 and A with 1, so B comes back first.
				values.put("orders", i);
				db.insert("level_one", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized List<SideiItemDto> select() {
		List<SideiItemDto> items = new ArrayList<SideiItemDto>();
		Cursor cursor = getReadableDatabase().query("level_one", null, null, null, null, null, "orders");
		try {
			while (cursor.moveToNext()) {
				SideiItemDto item = new SideiItemDto();
				item.setPartId(cursor.getString(cursor.getColumnIndex("partId")));
				item.setPartName(cursor.getString(cursor.getColumnIndex("partName")));
				item.setOrderStatus(cursor.getInt(cursor.getColumnIndex("orderStatus")));
				item.setLinkUrl(cursor.getString(cursor.getColumnIndex("linkUrl")));
				item.setHomeCount(cursor.getInt(cursor.getColumnIndex("homeCount")));
				// Any stored value other than 1 reads back as false.
				item.setIsContributor(cursor.getInt(cursor.getColumnIndex("isContributor")) == 1);
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	public boolean isExists(String partId) {
		// Not synchronized itself; the lock is taken inside getParentName.
		return getParentName(partId) != null;
	}

	/**
	 * The name of the level-one column partId, or null when it isn't stored.
	 */
	public synchronized String getParentName(String partId) {
		Cursor cursor = getReadableDatabase().query("level_one", new String[] { "partName" }, "partId = ?",
				new String[] { String.valueOf(partId) }, null, null, null);
		try {
			// Only the first matching row is read.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
