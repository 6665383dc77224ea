/*
 * Stores and reads chat messages in the contactdetail SQLite table through one shared helper built
 * from the application context. The public data methods are synchronized on that instance, and
 * each runs its work inside a transaction. A transaction commits only when
 * setTransactionSuccessful is reached. Exceptions are printed and swallowed, so callers get no
 * error signal: writes may silently roll back, and queries return whatever rows were collected.
 * Inserts are upserts that look up identifying columns first, then update or insert. Queries
 * choose one of several SQL strings by scene type, user status and an optional time bound, map
 * each row with initChatEntity, and return the page oldest-first.
 */
package com.jh.contact.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.ProductInfo;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.DateUtil;
import com.jh.publicContactinterface.model.ExtraContent;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 联系人类的Helper，主要用于对聊天记录的增删改查
 * 
 */
public class ContactDetailHelper extends ContactBaseHelper {
	/**
	 * Created eagerly when the class loads, so AppSystem must already hold a context before the
	 * first access to this class.
	 */
	private static ContactDetailHelper instance = new ContactDetailHelper(
			AppSystem.getInstance().getContext());
	/**
	 * Used to write and parse every chat_date value. The fields are fixed width and zero-padded,
	 * so comparing chat_date as text in the queries follows time order. The milliseconds let
	 * deleteItem tell apart two messages sent within the same second.
	 */
	private final String DatePattern = "yyyy-MM-dd HH:mm:ss:SSS";

	public static ContactDetailHelper getInstance() {
		return instance;
	}

	private ContactDetailHelper(Context context) {
		super(context);
	}

	/**
	 * Leaves table creation entirely to ContactBaseHelper.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	/**
	 * Leaves upgrade handling entirely to ContactBaseHelper.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);

	}

	/**
	 * 批量保存聊天消息，已存在的消息会被更新
	 * 
	 * @param entities
	 */
	public synchronized void insert(List<ChatMsgEntity> entities) {
		// The whole batch shares one transaction. If any entity throws, for example because its
		// ContactDTO is null, setTransactionSuccessful is skipped and endTransaction rolls back
		// every row already written in the batch.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			for (ChatMsgEntity entity : entities) {
				insert(db, entity);
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}
	}
	
	public synchronized boolean hasUploadId(String upload_guid) {
		boolean hasUploadId = false;
		// A null or empty guid returns false without opening the database.
		if (TextUtils.isEmpty(upload_guid)) {
			return hasUploadId;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		Cursor cursor = null;
		try {
			// Matches on upload_guid alone, across all logged-in users and scenes.
			String sel = " select * from contactdetail where upload_guid= ? ";
			cursor = db.rawQuery(sel, new String[] { upload_guid});
			if (cursor.getCount() > 0) {
				hasUploadId = true;
			}

			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			db.endTransaction(); // 处理完成
			if (cursor != null) {
				cursor.close();
			}
		}
		return hasUploadId;
	}

	
	public synchronized void insertAdviewsChatMsg(AdvertiseMessageDto advertiseMessageDto) {
		SQLiteDatabase db = getWritableDatabase();
		// When the content list is null or empty, nothing is written, but the empty transaction
		// still commits.
		List<AdvertiseMessageDto.MessageDetal> messageDetailList = advertiseMessageDto.getContent();
		boolean isHasUserMsg = false;
		Cursor cursor = null;
		db.beginTransaction(); // 手动设置开始事务
		try {
			if(messageDetailList!=null && messageDetailList.size() > 0) {
				String selection = "logined_userid = ? and from_id =? and msgid = ?";
				// Identifies the existing row by login user, sender and msgid. The same selection
				// and arguments are reused below for the update.
				String[] selectionArgs = { advertiseMessageDto.getLoginUserId(), advertiseMessageDto.getFromid(),advertiseMessageDto.getMsgid()};
				cursor = db.query("contactdetail",
						new String[] { "_id" },
						selection, selectionArgs,
						null, null, null);
				if(cursor.getCount()>0) {
					isHasUserMsg = true;
				}
			
				// 执行插入语句
				ContentValues cv = new ContentValues();
				// Only the first MessageDetal supplies ad_url, img and message. Any further
				// entries are ignored.
				if(advertiseMessageDto.getContent()!=null &&  advertiseMessageDto.getContent().size() > 0) {
					AdvertiseMessageDto.MessageDetal messageDetal = advertiseMessageDto.getContent().get(0);
					cv.put("ad_url", messageDetal.getUrl());
					cv.put("img", messageDetal.getImg());
					cv.put("message", messageDetal.getText());
				}

				cv.put("logined_userid", advertiseMessageDto.getLoginUserId());
				cv.put("from_id", advertiseMessageDto.getFromid());
				cv.put("msgid", advertiseMessageDto.getMsgid());
				cv.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, advertiseMessageDto.getDate()));
				// Fixed values set for every row stored by this method, whatever the dto carries.
				cv.put("is_commeg", 1);
				cv.put("isourself",0);
				cv.put("is_read", advertiseMessageDto.isRead() ? 1 : 0);
				cv.put("message_type", 2);
				cv.put("user_name", advertiseMessageDto.getUserName());
				cv.put("status", advertiseMessageDto.getStatus());
				cv.put("scene_type", advertiseMessageDto.getSceneType());
				cv.put("type", advertiseMessageDto.getType());
				cv.put("user_status", advertiseMessageDto.getUserStatus());
				cv.put("head_url",advertiseMessageDto.getIconPath());
				
				
				// The update and insert take the same values. The update matches the row that the
				// lookup above found, by logined_userid, from_id and msgid.
				if(isHasUserMsg) {
					db.update("contactdetail",
							cv,
							selection, selectionArgs);
				}
				else {
					db.insert("contactdetail", null, cv);
				}
				cursor.close();
			
			}
		
			
			
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 保存单条聊天消息，已存在的消息会被更新
	 * 
	 * @param entity
	 */
	public synchronized void insert(ChatMsgEntity entity) {
		// Single-entity form of the batch insert, with the same rollback behaviour when the entity
		// throws.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			insert(db, entity);
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}

	}

	/**
	 * Works on the caller's database and transaction, and opens none of its own. Every ContactDTO
	 * getter below requires getContactDTO to be non-null, otherwise the caller's transaction rolls
	 * back.
	 */
	private void insert(SQLiteDatabase db, ChatMsgEntity entity) {
		// 插入表
		final String table = "contactdetail";

		ContentValues cv = new ContentValues();

		cv.put("logined_userid", entity.getUserid());
		cv.put("from_id", entity.getContactDTO().getUserid());
		cv.put("user_name", entity.getContactDTO().getName());
		cv.put("head_url", entity.getContactDTO().getUrl());
		cv.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, entity.getDate()));
		cv.put("message", entity.getMessage());
		cv.put("type", entity.getType());
		cv.put("sound_time", entity.getSoundTime());
		cv.put("is_commeg", entity.getComMeg());
		cv.put("isourself", entity.isOurSelf() ? 1 : 0);
		// is_read_nc and is_read are both set from the same isRead flag.
		cv.put("is_read_nc", entity.isRead() ? 1 : 0);
		cv.put("is_read", entity.isRead() ? 1 : 0);
		cv.put("message_type", entity.getMessageType());
		cv.put("msgid", entity.getMsgid());
		cv.put("upload_guid", entity.getUploadGuid());
		cv.put("localPath", entity.getLocalPath());
		cv.put("status", entity.getStatus());
		cv.put("ad_url", entity.getUrl());
		cv.put("img", entity.getImg());
		cv.put("square_id", entity.getSquareId());
		cv.put("square_appid", entity.getSquareAppId());
		cv.put("square_name", entity.getSquareName());
		cv.put("scene_type", entity.getSceneType());
		cv.put("user_status", entity.getUserStatus());
		cv.put("to_user_id", entity.getContactDTO().getToADUserId());
		cv.put("user_app_id", entity.getContactDTO().getUserAppId());
		// When content is null, the key is left out entirely. An update then keeps the stored
		// content, and an insert gets the column default.
		if(entity.getContent()!=null) {
			String jsonStr = GsonUtil.format(entity.getContent());
			cv.put("content", jsonStr);
		}
        
		// Uses the same three columns as the update clause below, so the row found is exactly the
		// row updated. A userStatus of 1 becomes the argument "1".
		boolean hasMsg = hasMessage(db, entity);

        if (hasMsg) {  //已有该消息则更新，不再插入
        	final String whereClause = "logined_userid=? and msgid =? and user_status =? ";
        	db.update(table, cv, whereClause, new String[]{entity.getUserid(), entity.getMsgid(),entity.getUserStatus()+""});
        }
        else{
        	db.insert(table, null, cv);
        }
       
        
    }

	/**
	 * Reads through the caller's db, so it sees rows written earlier in the same open transaction,
	 * such as earlier entities of a batch.
	 */
	private boolean hasMessage(SQLiteDatabase db, ChatMsgEntity entity) {
		boolean has = false;
		String sql ="select * from contactdetail where logined_userid=? and msgid=? and user_status =? ";
		String args[] = new String[]{entity.getUserid(),entity.getMsgid(),entity.getUserStatus()+""};
		Cursor cursor = db.rawQuery(sql, args);
		if(cursor.getCount()>0){
			 has = true ;
		}
		cursor.close();
		return has;
	}
	
	/**
	 * 根据msgid 更新 is_commeg 状态和聊天时间
	 * @param chatMsgEntity
	 */
	public synchronized void updateIsCommegState(ChatMsgEntity chatMsgEntity) {
		// Matches on msgid only, so every row with that msgid is changed, whatever the user or
		// scene type.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {

			ContentValues cv = new ContentValues();
			cv.put("is_commeg", chatMsgEntity.getComMeg());
			cv.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, chatMsgEntity.getDate()));
			db.update("contactdetail", cv, "msgid=? ",
					new String[] { chatMsgEntity.getMsgid() });

			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}

	}
	/**
	 * 把 is_commeg 为0的记录全部置为2
	 */
	public synchronized void updateAllState() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			// Changes rows of every logged-in user, not only the current one.
			String updateSql = " update contactdetail set is_commeg = 2 where is_commeg = 0" ;
			db.execSQL(updateSql);
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}

	}
	/**
	 * 根据msgid和scene_type更新message字段
	 * @param chatMsgEntity
	 */
	public synchronized void updateSoundPath(ChatMsgEntity chatMsgEntity) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			ContentValues cv = new ContentValues();
			// Only the message column is rewritten, for rows matching both msgid and scene_type.
			cv.put("message", chatMsgEntity.getMessage());
			String selection = "msgid=? and scene_type = ? ";
			db.update("contactdetail", cv  , selection,
					new String[] { chatMsgEntity.getMsgid() ,chatMsgEntity.getSceneType()});

			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}
	}
	
	public synchronized void updateChatMsgItemStatus(ChatMsgEntity entity) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			// Overwrites nine columns on every row with this msgid. A String getter that returns
			// null stores NULL in its column.
			ContentValues cv = new ContentValues();
			cv.put("is_commeg", entity.getComMeg());
			cv.put("message", entity.getMessage());
			cv.put("is_read", entity.isRead() ? 1 : 0);
			cv.put("localPath", entity.getLocalPath());
			cv.put("message_type", entity.getMessageType());
			cv.put("status", entity.getStatus());
			cv.put("img", entity.getImg());
			cv.put("upload_guid", entity.getUploadGuid());
			cv.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, entity.getDate()));
			db.update("contactdetail", cv, "msgid=? ",
					new String[] { entity.getMsgid() });

			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}

	}

	public synchronized void updateRead(ChatMsgEntity entity) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			ContentValues cv = new ContentValues();
			// Marks the matching rows read and never sets them back to unread.
			cv.put("is_read", 1);
			String selection = "msgid=? and scene_type = ? ";
			db.update("contactdetail", cv, selection,
					new String[] { entity.getMsgid(),entity.getSceneType() });
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	public synchronized void updateAnonymousADData(String loginUserId) {
		// Returns early when there is no anonymous id, or when it already equals the login id.
		// Otherwise, rows with user_status "0" and the fixed scene_type are reassigned from the
		// anonymous id to loginUserId.
		String anonymousId = AdvertiseSetting.getInstance().getAnonymousUserId();
		if(TextUtils.isEmpty(anonymousId) || anonymousId.equals(loginUserId)) {
			return; 
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			final String table = "contactdetail";
			final String whereClause = "logined_userid=? and user_status = ? and scene_type = ?";
			final String[] whereArgs = { anonymousId,"0","20e19515-81a9-4e43-9c62-5fb3dd4e3895"};
			ContentValues cv = new ContentValues();
			cv.put("logined_userid", loginUserId);
			db.update(table, cv, whereClause, whereArgs);

			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}

	}
	/**
	 * 查询所有，userid好友的聊天详情
	 * 
	 * @param userid
	 * @param otherUserAppId
	 * @param otheruserid
	 * @param userStatus
	 * @return
	 */
	public synchronized List<ChatMsgEntity> queryAdviewsChatMsg(String userid, String otherUserAppId,String otheruserid,
			int userStatus,String sceneType, Date createTime, int size) {
		// Passes a null toUserId, so the to_user_id filter in the full overload is never applied
		// from here.
		return queryAdviewsChatMsg(userid,otherUserAppId ,otheruserid, null, userStatus, sceneType, createTime, size);
	}
	
	/**
	 * Chooses among six queries. A null createTime loads the newest page. A non-null createTime
	 * adds chat_date < createTime to load the page older than the oldest message shown. For the
	 * fixed scene_type, passing userStatus 1 with a non-null toUserId also filters on to_user_id;
	 * any other combination filters by from_id only. Other scene types filter on user_app_id and
	 * from_id.
	 */
	public synchronized List<ChatMsgEntity> queryAdviewsChatMsg(String userid, String otherUserAppId,String otheruserid,String toUserId,
			int userStatus,String sceneType, Date createTime, int size) {
		List<ChatMsgEntity> entitys = new ArrayList<ChatMsgEntity>();

		SQLiteDatabase db = getWritableDatabase();
		String sql = ""; 
		String[] sqlArgs = null;
		if(createTime == null ){
			if("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(sceneType)) {
				if(userStatus == 1 && toUserId != null) {
					sql = "select * from  contactdetail where  logined_userid = ? and scene_type = ?  and  from_id = ? and  to_user_id = ? and  user_status = ?  order by  chat_date  desc limit ? ";
					
					// size is bound as text, for example 20 becomes "20". SQLite accepts that as
					// the LIMIT value.
					sqlArgs = new String[]{userid, sceneType, otheruserid,toUserId,"" + userStatus,size + ""};
				} else {
					sql = "select * from  contactdetail where  logined_userid = ? and scene_type = ?  and  from_id = ? and  user_status = ?  order by  chat_date  desc limit ? ";
					
					sqlArgs = new String[]{userid, sceneType, otheruserid,"" + userStatus,size + ""};					
				}
			} else {
				sql = "select * from  contactdetail where  logined_userid = ? and scene_type = ?  and  user_app_id = ? and  user_status = ? and  from_id = ?  order by  chat_date  desc limit ? ";
				sqlArgs= new String[]{userid ,sceneType,otherUserAppId,String.valueOf(userStatus),otheruserid,size+""};
			}
		}
		else{
			

			if("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(sceneType)) {
				if(userStatus == 1 && toUserId != null) {
					sql = "select * from  contactdetail where  logined_userid = ? and scene_type = ?  and  from_id = ? and  to_user_id = ? and  chat_date < ? and  user_status = ?  order by  chat_date  desc limit ? ";
					
					sqlArgs = new String[]{userid, sceneType, otheruserid,toUserId, DateUtil.SimpleDateFormat(DatePattern,createTime) ,"" + userStatus,size + ""};
				} else {
					sql = "select * from  contactdetail where  logined_userid = ? and scene_type = ?  and  from_id = ? and  chat_date < ? and  user_status = ?  order by  chat_date  desc limit ? ";
					
					sqlArgs = new String[]{userid, sceneType, otheruserid,DateUtil.SimpleDateFormat(DatePattern,createTime) ,"" + userStatus,size + ""};					
				}
			} else {
				sql = "select * from  contactdetail where  logined_userid = ? and scene_type = ?  and  user_app_id = ? and  from_id = ? and  user_status = ? and  chat_date < ?  order by  chat_date  desc limit ? ";
				// The argument order here follows this query's own placeholder order (user_app_id,
				// from_id, user_status, chat_date), which differs from the other branches.
				sqlArgs = new String[]{userid,sceneType, otherUserAppId,otheruserid,String.valueOf(userStatus), DateUtil.SimpleDateFormat(DatePattern,createTime), size+""};
			}
		
		}
		
		db.beginTransaction(); // 手动设置开始事务
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, sqlArgs);
			// Rows arrive newest-first, and each one is inserted at index 0. For example, rows t3,
			// t2, t1 give the list [t1, t2, t3], oldest-first for display.
			while (cursor.moveToNext()) {
				ChatMsgEntity entity = initChatEntity(cursor);
				entitys.add(0, entity);
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
			if (cursor != null) {
				cursor.close();
			}
		}
		return entitys;
	}
	
	/**
	 * 查询所有，userid好友的聊天详情
	 * 
	 * @param userid
	 * @param otherUserAppId
	 * @param userStatus
	 * @return
	 */
	public synchronized List<ChatMsgEntity> queryChatMsg(String userid,String otherUserAppId,
			int userStatus,String sceneType, Date createTime, int size) {
		List<ChatMsgEntity> entitys = new ArrayList<ChatMsgEntity>();
		SQLiteDatabase db = getWritableDatabase();
		// This default string is used only when sceneType is non-empty and createTime is non-null.
		// The other branches replace it.
		String sql = "select * from  contactdetail where  logined_userid = ? and scene_type = ?  and  user_app_id = ? and  user_status = ? and  chat_date < ?  order by  chat_date  desc limit ? ";
		String []sqlArgs = null;
		if(TextUtils.isEmpty(sceneType)) {
			// With an empty sceneType, the query takes every scene except three excluded values
			// and ignores createTime, so it always returns the newest page.
			sql = "select * from  contactdetail where  logined_userid = ? and scene_type != ?  and  scene_type != ? and scene_type != ? and user_app_id = ? and  user_status = ?  order by  chat_date  desc limit ? ";
			sqlArgs = new String[]{userid,"system_msg","20e19515-81a9-4e43-9c62-5fb3dd4e3895","1920af7d-2aae-416c-a5e7-bcd108f91455", otherUserAppId,String.valueOf(userStatus), size+""};
		} else {
			if(createTime == null ){
				sql = "select * from  contactdetail where  logined_userid = ? and scene_type = ?  and  user_app_id = ? and  user_status = ?  order by  chat_date  desc limit ? ";
				sqlArgs= new String[]{userid ,sceneType,otherUserAppId,String.valueOf(userStatus),size+""};
			}
			else{
				sqlArgs= new String[]{userid ,sceneType,otherUserAppId,String.valueOf(userStatus), DateUtil.SimpleDateFormat(DatePattern,createTime), size+""};
			}

		}
		
		Cursor cursor = null;
		db.beginTransaction(); // 手动设置开始事务

		try {
			cursor = db.rawQuery(sql, sqlArgs);
			while (cursor.moveToNext()) {
				ChatMsgEntity entity = initChatEntity(cursor);
				entitys.add(0, entity);
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
			if (cursor != null) {
				cursor.close();
			}
		}
		return entitys;
	}
	
	/**
	 * 查询某个广场的聊天详情
	 * 
	 * @param userid
	 * @param squareId
	 * @return
	 */
	public synchronized List<ChatMsgEntity> querySquareChatMsg(String userid, String squareId, Date createTime, int size) {
		List<ChatMsgEntity> entitys = new ArrayList<ChatMsgEntity>();
		SQLiteDatabase db = getWritableDatabase();
		// Default query that pages before createTime. It is replaced below when createTime is
		// null.
		String sql = "select * from  contactdetail where  logined_userid = ? and square_id = ? and  chat_date < ?  order by  chat_date  desc limit ? ";
		String []sqlArgs = null;
		if(createTime == null ){
			sql = "select * from  contactdetail where  logined_userid = ? and square_id = ?  order by  chat_date  desc limit ? ";
			sqlArgs= new String[]{userid, squareId,size+""};
		}
		else{
			sqlArgs= new String[]{userid, squareId, DateUtil.SimpleDateFormat(DatePattern,createTime), size+""};
		}
		
		Cursor cursor = null;
		db.beginTransaction(); // 手动设置开始事务
		
		try {
			cursor = db.rawQuery(sql, sqlArgs);
			// Reversed into oldest-first order, as in the other queries.
			while (cursor.moveToNext()) {
				ChatMsgEntity entity = initChatEntity(cursor);
				entitys.add(0, entity);
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
			if (cursor != null) {
				cursor.close();
			}
		}
		return entitys;
	}
	
	
	/**
	 * Looks up columns by name, so the cursor must come from a select * on contactdetail. A
	 * missing column gives index -1, and the read then throws.
	 */
	private ChatMsgEntity initChatEntity(Cursor cursor) {
		ChatMsgEntity chatDto = new ChatMsgEntity();

		ContactDTO msgContactDto = new ContactDTO();

		msgContactDto.setUrl(cursor.getString(cursor.getColumnIndex("head_url")));
		msgContactDto.setName(cursor.getString(cursor
				.getColumnIndex("user_name")));
		msgContactDto.setUserid(cursor.getString(cursor
				.getColumnIndex("from_id")));
		msgContactDto.setUserAppId(cursor.getString(cursor.getColumnIndex("user_app_id")));
		msgContactDto.setSceneType(cursor.getString(cursor.getColumnIndex("scene_type")));
		msgContactDto.setToADUserId(cursor.getString(cursor.getColumnIndex("to_user_id")));
		chatDto.setContactDTO(msgContactDto);
		Date chatDate = null;
		try {
			// A null or unparsable chat_date falls back to the current time instead of failing the
			// whole query.
			chatDate = DateUtil.SimpleDateFormatToDate(DatePattern,cursor.getString(cursor.getColumnIndex("chat_date")));
		} catch(Exception e) {
			chatDate = new Date();
		}
		chatDto.setDate(chatDate);
		chatDto.setUserid(cursor.getString(cursor.getColumnIndex("logined_userid")));
		chatDto.setType(cursor.getInt(cursor.getColumnIndex("type")));
		chatDto.setMsgid(cursor.getString(cursor.getColumnIndex("msgid")));
		// Only a stored 1 counts as read. Zero, NULL or any other value reads as unread.
		chatDto.setRead(cursor.getInt(cursor.getColumnIndex("is_read")) == 1);
		chatDto.setMessage(cursor.getString(cursor.getColumnIndex("message")));
		chatDto.setImg(cursor.getString(cursor.getColumnIndex("img")));
		String url = cursor.getString(cursor.getColumnIndex("ad_url"));
		chatDto.setUrl(url);
		chatDto.setOurSelf(cursor.getInt(cursor.getColumnIndex("isourself"))== 1);
		chatDto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		chatDto.setMessageType(cursor.getInt(cursor.getColumnIndex("message_type")));
		chatDto.setUploadGuid(cursor.getString(cursor.getColumnIndex("upload_guid")));
		chatDto.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
		chatDto.setComMeg(cursor.getInt(cursor.getColumnIndex("is_commeg")));
		chatDto.setSoundTime(cursor.getInt(cursor.getColumnIndex("sound_time")));
		chatDto.setSceneType(cursor.getString(cursor.getColumnIndex("scene_type")));
		chatDto.setSquareAppId(cursor.getString(cursor.getColumnIndex("square_appid")));
		chatDto.setSquareId(cursor.getString(cursor.getColumnIndex("square_id")));
		chatDto.setSquareName(cursor.getString(cursor.getColumnIndex("square_name")));
		chatDto.setUserStatus(cursor.getInt(cursor.getColumnIndex("user_status")));
		String content = cursor.getString(cursor.getColumnIndex("content"));
		// Content is parsed back from the JSON written by insert. A null parse result leaves the
		// entity's content unset.
		if(content != null){
			ExtraContent extraContent = GsonUtil.parseMessage(content, ExtraContent.class);
			if(extraContent != null){
				chatDto.setContent(extraContent);
			}
		}
		return chatDto;
	}

	/**
	 * 删除整个会话列表
	 * @param userid
	 */
	public synchronized void delete(String userid,String userAppId,String sceneType,int userStatus) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			// 执行删除语句
				final String table = "contactdetail";
				// Removes every row for this user, scene type and status, across all senders.
				final String whereClause = "logined_userid=? and scene_type = ? and user_status = ?";
				final String[] whereArgs = { userid, sceneType,String.valueOf(userStatus) };
				db.delete(table, whereClause, whereArgs);
			
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}

	}

	public synchronized void clearDB(String loginUserId){
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			// 执行删除语句
			final String table = "contactdetail";
			// Removes every row for the user, whatever the scene or status.
			final String whereClause = "logined_userid = ? ";
			final String[] whereArgs = { loginUserId };
			db.delete(table, whereClause, whereArgs);
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}

	}

	/**
	 * 删除某个人的广告聊天信息
	 */
	public synchronized void deleteAllAdData(String loginUserId, int memberType){
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			// 执行删除语句
			final String table = "contactdetail";
			final String whereClause = "logined_userid=? and user_status=? and scene_type = ?";
			// memberType is matched against user_status. For example, 0 becomes "0".
			final String[] whereArgs = { loginUserId, memberType+"","20e19515-81a9-4e43-9c62-5fb3dd4e3895"};
			db.delete(table, whereClause, whereArgs);
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}

	}

	/**
	 * 删除某个人某个广场的信息
	 */
	public synchronized void deleteSquareData(String loginUserId, String squareId){
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			// 执行删除语句
			final String table = "contactdetail";
			// Removes every row of one square for the user, across all senders.
			final String whereClause = "logined_userid=? and square_id = ? ";
			final String[] whereArgs = { loginUserId, squareId };
			db.delete(table, whereClause, whereArgs);
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}

	}
	
	/**
	 * 删除某个时间点的单条消息
	 * @param userid
	 * @param time
	 * @param sceneType
	 */
	public synchronized void deleteItem(String userid, Date time,String sceneType) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			// 执行删除语句
			final String table = "contactdetail";
			// chat_date must equal the formatted time exactly, to the millisecond, so time must be
			// formatted as it was when the row was stored.
			final String whereClause = "logined_userid = ? and chat_date = ? and scene_type = ?";
			final String[] whereArgs = { userid,
					DateUtil.SimpleDateFormat(DatePattern,time) ,sceneType};
			db.delete(table, whereClause, whereArgs);
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	public synchronized void deleteother(String userid,String userAppId, String otheruserid ,int userStatus,String sceneType) {
		// Passes a null toUserId, so the to_user_id filter below is never applied from here.
		deleteother(userid, userAppId, otheruserid ,null, userStatus,sceneType);
	}

	/**
	 * 清除单个好友聊天记录
	 * @param userid
	 * @param otheruserid
	 * @param toUserId
	 * @param userStatus
	 * @param sceneType
     */
	public synchronized void deleteother(String userid,String userAppId, String otheruserid ,String toUserId,int userStatus,String sceneType) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			// 执行删除语句
			String sql ;
			// Mirrors the branch rules of queryAdviewsChatMsg, so the rows deleted are the ones
			// that query would list for the same arguments.
			if("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(sceneType)) {
				if(1 == userStatus && toUserId != null) {
					 sql = "logined_userid=? and  from_id=? and to_user_id=? and user_status=? and scene_type = ?";
					 db.delete("contactdetail", sql, new String[]{ userid, otheruserid,toUserId,userStatus+"",sceneType});
				} else {
					 sql = "logined_userid=? and  from_id=? and user_status=? and scene_type = ?";
					 db.delete("contactdetail", sql, new String[]{ userid, otheruserid,userStatus+"",sceneType});
				}
			} else {
				sql = "logined_userid=? and  user_app_id=? and from_id=? and user_status=? and scene_type = ?";
				db.delete("contactdetail", sql, new String[]{ userid, userAppId,otheruserid,userStatus+"",sceneType});
			}
			
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}
	}
	
	/**
	 * Filters the caller's list in place by dropping messages already seen, so bodys must be
	 * mutable. Duplicates are collected first and removed after the loop, so the list is not
	 * changed while it is being indexed.
	 */
	public synchronized void removeRepeatMsg(List<MessageBody> bodys) {
		List<MessageBody> tempBodys = new ArrayList<MessageBody>();
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			
			int size = bodys.size();
			for (int a = 0; a < size; a++) {
				MessageBody body = bodys.get(a);
				String msgId = body.getMsgId();
			
				//类型60的商品消息：与上次收到的商品信息相同则视为重复
				if (60 == body.getType()) {
					// Splits the message on ":::". For example, "A:::B" gives title A and intro B.
					// With fewer than two parts, both fields keep their defaults.
					String[] newMsgs = body.getMessage().split(":::");
					String proIntro = "简介";
					String proTitle = "商品";
					if(newMsgs!= null && newMsgs.length >1) {
						proIntro = newMsgs[1];
						proTitle = newMsgs[0];
					}
					ProductInfo receiveProInfo = new ProductInfo() ;
					receiveProInfo.setPicUrl(body.getImageUrl());
					receiveProInfo.setProIntro(proIntro);
					receiveProInfo.setProUrl(body.getUrl());
					receiveProInfo.setProTitle(proTitle);
					String proInfo = GsonUtil.format(receiveProInfo);
					String orgProInfo = AdvertiseSetting.getInstance().getReceiveProInfo(ContextDTO.getCurrentUserId(),body.getFromid(),body.getSceneType());
					// Compared with the last product stored for this user, sender and scene. A
					// product repeated back to back is dropped, but the sequence A, B, A keeps all
					// three, because each new product replaces the stored one.
					if(proInfo.equals(orgProInfo)){
						tempBodys.add(body);
					} else {
						// This preference write happens outside the database, so a later rollback
						// of the transaction does not undo it.
						AdvertiseSetting.getInstance().setReceiveProInfo(ContextDTO.getCurrentUserId(),body.getFromid(),body.getSceneType(),GsonUtil.format(receiveProInfo));
					}
					// Type 60 messages are never checked against the table.
					continue ;
				}
				
				// A message with an empty msgId is always kept.
				if (!TextUtils.isEmpty(msgId)) {
					final String table = "contactdetail";
					
					final String selection = "logined_userid =? and msgid = ? and user_status =?";
					if (!TextUtils.isEmpty(msgId)) {
						// The incoming source is compared with the stored user_status.
						String[] selectionArgs = {ContextDTO.getCurrentUserId(), msgId,String.valueOf(body.getSource())};
						Cursor cursor = db.query(table,
								new String[] { "msgid" },
								selection, selectionArgs,
								null, null, null);
						if (cursor.getCount() > 0) {
							tempBodys.add(body);
						}
						cursor.close();
					}
				} 
			}
			// Relies on MessageBody equality to remove the collected entries.
			bodys.removeAll(tempBodys);
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}

	}

	/**
	 * Unlike the private hasMessage, this ignores user_status, so a match under any status counts.
	 * An empty messageId returns false without a query.
	 */
	public synchronized boolean hasMessage(String userId,String messageId) {
		boolean hasMsg = false;
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction(); // 手动设置开始事务
		try {
			final String table = "contactdetail";

			final String selection = "logined_userid =? and msgid = ?";
			if (!TextUtils.isEmpty(messageId)) {
				String[] selectionArgs = {userId, messageId};
				Cursor cursor = db.query(table,
						new String[] { "msgid" },
						selection, selectionArgs,
						null, null, null);
				if (cursor.getCount() > 0) {
					hasMsg = true;
				}
				cursor.close();
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction(); // 处理完成
		}
		return hasMsg;
	}
}
