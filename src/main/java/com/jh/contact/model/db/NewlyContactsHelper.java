/*
 * Keeps one row per recent session of each login user in newly_contacts, identified by the session
 * key that key() builds. insert upserts a session from a message, updateRead and updateAdviewsList
 * change fields of an existing row, and getServiceSessions lists the customer-service ones newest
 * first. The write path and the update path must build the key from the same square id, peer id,
 * scene and user status, or the update misses its row.
 */
package com.jh.contact.model.db;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;

/** The recent sessions: one row per square, or per peer in a scene, with its last message. */
public class NewlyContactsHelper {
	private static final NewlyContactsHelper instance = new NewlyContactsHelper();

	public static NewlyContactsHelper getInstance() {
		return instance;
	}

	/**
	 * A square id, when present, names the session by itself, so all peers in one square share a
	 * row; otherwise peer, scene and status together do. Example: square q7 gives s:q7, while peer
	 * u1 in scene a with status 0 gives u1/a/0.
	 */
	private static String key(String squareId, String otherId, String sceneType, int userStatus) {
		return !TextUtils.isEmpty(squareId) ? "s:" + squareId : otherId + "/" + sceneType + "/" + userStatus;
	}

	/** Makes the message the last one of its session. */
	public synchronized void insert(ChatMsgEntity entity) {
		// A message without a contact still gets a session, with a null peer id, name, head and
		// app id; without a square its key then begins with null/.
		ContactDTO contact = entity.getContactDTO() == null ? new ContactDTO() : entity.getContactDTO();
		ContentValues cv = new ContentValues();
		String key = key(entity.getSquareId(), contact.getUserid(), entity.getSceneType(), entity.getUserStatus());
		cv.put("login_user_id", entity.getUserid());
		cv.put("session_key", key);
		cv.put("other_id", contact.getUserid());
		cv.put("name", contact.getName());
		cv.put("head", contact.getUrl());
		cv.put("scene_type", entity.getSceneType());
		cv.put("user_status", entity.getUserStatus());
		cv.put("user_app_id", contact.getUserAppId());
		cv.put("square_id", entity.getSquareId());
		cv.put("square_app_id", entity.getSquareAppId());
		cv.put("square_name", entity.getSquareName());
		cv.put("msg_type", entity.getType());
		cv.put("content", entity.getMessage());
		// Stores the time in milliseconds, falling back to the current time when the message has
		// none, so every row has a chat_date to sort by.
		cv.put("chat_date", entity.getDate() == null ? System.currentTimeMillis() : entity.getDate().getTime());
		cv.put("is_read", entity.isRead() ? 1 : 0);
		String[] args = { String.valueOf(entity.getUserid()), key };
		// Update first and insert only when no row matched, so a session never gets a second row;
		// both calls run under this object's lock.
		if (ContactBaseHelper.db().update("newly_contacts", cv, "login_user_id = ? and session_key = ?", args) == 0) {
			ContactBaseHelper.db().insert("newly_contacts", null, cv);
		}
	}

	public synchronized void updateRead(NewlyContactsDto session) {
		ContentValues cv = new ContentValues();
		cv.put("is_read", 1);
		update(session, cv);
	}

	/** After the conversation was cleared: the session keeps its row with the emptied last message. */
	public synchronized void updateAdviewsList(NewlyContactsDto session) {
		ContentValues cv = new ContentValues();
		cv.put("content", session.getMsgContent() == null ? "" : session.getMsgContent());
		cv.put("is_read", 1);
		update(session, cv);
	}

	/**
	 * Matches on the login user and on the key rebuilt from the session's fields; when no row
	 * matches, nothing changes and no row is added.
	 */
	private void update(NewlyContactsDto session, ContentValues cv) {
		String key = key(session.getSquareId(), session.getOthersideuserid(), session.getSceneType(), session.getUserStatus());
		ContactBaseHelper.db().update("newly_contacts", cv, "login_user_id = ? and session_key = ?",
				new String[] { String.valueOf(session.getLoginUserId()), key });
	}

	/** The user's chats with customer service (not a square, the default scene or the system channel), newest first. */
	public synchronized List<NewlyContactsDto> getServiceSessions(String loginUserId) {
		List<NewlyContactsDto> sessions = new ArrayList<NewlyContactsDto>();
		// ifnull treats a null and an empty square id alike, so only non-square sessions pass; the
		// default scene also used by ContactDBHelper and the system_msg scene are left out too.
		Cursor cursor = ContactBaseHelper.db().query("newly_contacts", new String[] { "other_id", "name", "head", "scene_type",
				"user_status", "user_app_id", "msg_type", "content", "chat_date", "is_read" },
				"login_user_id = ? and ifnull(square_id, '') = '' and scene_type not in (?, ?)",
				new String[] { String.valueOf(loginUserId), "1920af7d-2aae-416c-a5e7-bcd108f91455", "system_msg" }, null, null,
				"chat_date desc");
		while (cursor.moveToNext()) {
			NewlyContactsDto session = new NewlyContactsDto();
			session.setLoginUserId(loginUserId);
			session.setOthersideuserid(cursor.getString(0));
			session.setName(cursor.getString(1));
			session.setHeadsculpture(cursor.getString(2));
			session.setSceneType(cursor.getString(3));
			session.setUserStatus(cursor.getInt(4));
			session.setUserAppId(cursor.getString(5));
			session.setMsgType(cursor.getInt(6));
			// a voice (2) or picture (3) message is shown by its kind
			if (cursor.getInt(6) == 2) {
				session.setSound(cursor.getString(7));
			} else if (cursor.getInt(6) == 3) {
				session.setImg(cursor.getString(7));
			} else {
				session.setMsgContent(cursor.getString(7));
			}
			session.setDate(new Date(cursor.getLong(8)));
			session.setRead(cursor.getInt(9) == 1);
			sessions.add(session);
		}
		cursor.close();
		return sessions;
	}

	/** No square welcome text is kept on the device. */
	public String getGroupChatWelDes(String userId, String squareId) {
		return null;
	}
}
