/*
 * Stores pending behaviour records in one SQLite table, each row holding the record's kind name
 * and its JSON. insert gives the record its row id, list reads one kind back in insertion order
 * and sets each record's recordId from its row, and delete removes rows by those ids, so only
 * records that came from insert or list can be deleted. The typed methods are thin wrappers over
 * these three.
 */
package com.jh.common.collect;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.util.GsonUtil;

/**
 * The collected behaviour records waiting for upload, one row each (its kind and its JSON),
 * read as lists and deleted once uploaded.
 */
public class DBCollectOperation extends SQLiteOpenHelper {
	private static final String TABLE = "behaviour_record";
	private static DBCollectOperation instance;
	private final Context context;

	/** What CollectService uploads. */
	public enum UploadInfoType {
		location, login, operation, app, all
	}

	private DBCollectOperation(Context context) {
		super(context, "collect.db", null, 1);
		this.context = context;
	}

	public static synchronized DBCollectOperation getInstance(Context context) {
		// The helper is rebuilt whenever a different application context is passed, so callers
		// share one instance per application context.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DBCollectOperation(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, content TEXT)");
	}

	/**
	 * Version 1 has no upgrade steps; raising the version given to super would leave the table
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertLoginInfo(BehaviourSessionDTO session) {
		insert(UploadInfoType.login, session);
	}

	public List<BehaviourLocationDTONew> getLocationList() {
		return list(UploadInfoType.location, BehaviourLocationDTONew.class);
	}

	public List<BehaviourSessionDTO> getLoginList() {
		return list(UploadInfoType.login, BehaviourSessionDTO.class);
	}

	public List<BehaviourOperateDTO> getOperationList() {
		return list(UploadInfoType.operation, BehaviourOperateDTO.class);
	}

	public List<BehaviourAppInfoDTO> getAppList() {
		return list(UploadInfoType.app, BehaviourAppInfoDTO.class);
	}

	public void delBehaviourLocationDTO(List<BehaviourLocationDTONew> list) {
		delete(list);
	}

	public void delLoginInfo(List<BehaviourSessionDTO> list) {
		delete(list);
	}

	public void delOperatorInfo(List<BehaviourOperateDTO> list) {
		delete(list);
	}

	public void delBehaviourAppInfoDTO(List<BehaviourAppInfoDTO> list) {
		delete(list);
	}

	private synchronized void insert(UploadInfoType kind, BehaviourRecord record) {
		ContentValues values = new ContentValues();
		values.put("kind", kind.name());
		values.put("content", GsonUtil.format(record));
		// insert returns the new row id, or -1 when the insert fails, and the record keeps it for
		// a later delete.
		record.recordId = getWritableDatabase().insert(TABLE, null, values);
	}

	private synchronized <T extends BehaviourRecord> List<T> list(UploadInfoType kind, Class<T> type) {
		List<T> list = new ArrayList<T>();
		// Rows are filtered by kind and ordered by _id, so the oldest come first;
		// CollectUtil.resetRecord relies on this to drop the oldest.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "_id", "content" }, "kind = ?",
				new String[] { kind.name() }, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				T record = GsonUtil.parseMessage(cursor.getString(1), type);
				record.recordId = cursor.getLong(0);
				list.add(record);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private synchronized void delete(List<? extends BehaviourRecord> list) {
		SQLiteDatabase db = getWritableDatabase();
		for (BehaviourRecord record : list) {
			// Each record is deleted in its own statement by id; an id with no row, such as -1,
			// deletes nothing.
			db.delete(TABLE, "_id = ?", new String[] { String.valueOf(record.recordId) });
		}
	}
}
