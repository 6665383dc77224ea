/*
 * Creates and versions the SQLite file contact.db with five tables, which the helper singletons in
 * this package read and write. Every helper gets its connection through db(), so they all share
 * one writable database.
 */
package com.jh.contact.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The contact component's database: chat messages, recent sessions, scenes, squares in contacts, contacts. */
public class ContactBaseHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;

	public ContactBaseHelper(Context context) {
		super(context, "contact.db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table contactdetail (_id integer primary key autoincrement, logined_userid text, from_id text,"
				+ " user_name text, head_url text, chat_date text, message text, type integer, sound_time integer,"
				+ " is_commeg integer, isourself integer, is_read_nc integer, is_read integer, message_type integer,"
				+ " msgid text, upload_guid text, localPath text, status integer, ad_url text, img text, square_id text,"
				+ " square_appid text, square_name text, scene_type text, user_status integer, to_user_id text,"
				+ " user_app_id text, content text)");
		// newly_contacts has no key column; it holds one row per session only because
		// NewlyContactsHelper.insert updates on login_user_id plus session_key before it inserts.
		db.execSQL("create table newly_contacts (login_user_id text, session_key text, other_id text, name text,"
				+ " head text, scene_type text, user_status integer, user_app_id text, square_id text, square_app_id text,"
				+ " square_name text, msg_type integer, content text, chat_date integer, is_read integer)");
		db.execSQL("create table scenes (app_id text, scene_type text, scene_name text, is_read integer)");
		db.execSQL("create table squares (user_id text, square_id text, square_name text, square_app_id text)");
		db.execSQL("create table contacts (user_id text, scene_type text, contact_id text, name text, url text,"
				+ " user_app_id text, scene_name text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every table and recreates it, so all stored chats, sessions,
		// scenes, squares and contacts are lost; raise VERSION only with that in mind.
		for (String table : new String[] { "contactdetail", "newly_contacts", "scenes", "squares", "contacts" }) {
			db.execSQL("drop table if exists " + table);
		}
		onCreate(db);
	}

	/**
	 * Returns the writable database of ContactDetailHelper's instance rather than opening one from
	 * this class.
	 */
	static SQLiteDatabase db() {
		return ContactDetailHelper.getInstance().getWritableDatabase();
	}
}
