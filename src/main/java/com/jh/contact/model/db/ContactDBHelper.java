/*
 * Caches contact lists per login user and scene in the contacts table. insertAll appends rows,
 * clearDB removes one user's scene, and getListInfo pages through them in insertion order, so to
 * replace a scene's list, clear it before inserting. Every method locks the singleton.
 */
package com.jh.contact.model.db;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.jh.contact.domain.ContactDTO;

/** The contact list last fetched for each user, by scene, in the order it came. */
public class ContactDBHelper {
	private static final String DEFAULT_SCENE = "1920af7d-2aae-416c-a5e7-bcd108f91455";
	private static final ContactDBHelper instance = new ContactDBHelper();

	public static ContactDBHelper getInstance() {
		return instance;
	}

	/**
	 * Pages by rowid, which follows insertion order; the limit string uses SQLite's offset,count
	 * form, so an offset of 20 and a count of 10 return the 21st to 30th stored contacts.
	 */
	public synchronized List<ContactDTO> getListInfo(String userId, String sceneType, int offset, int count) {
		List<ContactDTO> contacts = new ArrayList<ContactDTO>();
		// String.valueOf turns a null userId into the text null, and that text does not match a
		// row stored with a null user_id.
		Cursor cursor = ContactBaseHelper.db().query("contacts",
				new String[] { "contact_id", "name", "url", "user_app_id", "scene_name", "scene_type" },
				"user_id = ? and scene_type = ?", new String[] { String.valueOf(userId), sceneType }, null, null, "rowid",
				offset + "," + count);
		while (cursor.moveToNext()) {
			ContactDTO contact = new ContactDTO();
			contact.setUserid(cursor.getString(0));
			contact.setName(cursor.getString(1));
			contact.setUrl(cursor.getString(2));
			contact.setUserAppId(cursor.getString(3));
			contact.setSceneName(cursor.getString(4));
			contact.setSceneType(cursor.getString(5));
			contacts.add(contact);
		}
		cursor.close();
		return contacts;
	}

	public synchronized void clearDB(String userId, String sceneType) {
		ContactBaseHelper.db().delete("contacts", "user_id = ? and scene_type = ?",
				new String[] { String.valueOf(userId), sceneType });
	}

	/** A contact without a scene is in the default one, as its chat is. */
	public synchronized void insertAll(String userId, List<ContactDTO> contacts) {
		for (ContactDTO contact : contacts) {
			ContentValues cv = new ContentValues();
			cv.put("user_id", userId);
			// Each contact becomes a new row, so inserting the same list twice stores it twice;
			// nothing here checks for an existing contact_id.
			cv.put("scene_type", TextUtils.isEmpty(contact.getSceneType()) ? DEFAULT_SCENE : contact.getSceneType());
			cv.put("contact_id", contact.getUserid());
			cv.put("name", contact.getName());
			cv.put("url", contact.getUrl());
			cv.put("user_app_id", contact.getUserAppId());
			cv.put("scene_name", contact.getSceneName());
			ContactBaseHelper.db().insert("contacts", null, cv);
		}
	}
}
