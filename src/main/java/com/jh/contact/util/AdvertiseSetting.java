/*
 * Keeps the contact component's flags and strings in the private preferences file contact_setting,
 * under keys built from a prefix, the user id and, where needed, a square, scene or sender id.
 * Every write commits at once, and reads fall back to false or an empty string when nothing was
 * stored.
 */
package com.jh.contact.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

/** The contact component's settings and per-user flags, kept in preferences. */
public class AdvertiseSetting {
	private static AdvertiseSetting instance;
	private final SharedPreferences sp;

	/**
	 * The context comes from AppSystem, so it must be set before the first getInstance call; after
	 * that the one instance is kept.
	 */
	private AdvertiseSetting() {
		sp = AppSystem.getInstance().getContext().getSharedPreferences("contact_setting", Context.MODE_PRIVATE);
	}

	/**
	 * Lazily builds the single instance; synchronized so that two threads cannot each create one.
	 */
	public static synchronized AdvertiseSetting getInstance() {
		if (instance == null) {
			instance = new AdvertiseSetting();
		}
		return instance;
	}

	private void put(String key, String value) {
		// commit writes synchronously and blocks the calling thread, and its success flag is
		// ignored.
		sp.edit().putString(key, value).commit();
	}

	private void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void setHasNewMessage(String uid, boolean has) { put("new_msg_" + uid, has); }
	public boolean hasNewMessage(String uid) { return sp.getBoolean("new_msg_" + uid, false); }
	public void setCSIsRead(String uid, boolean read) { put("cs_read_" + uid, read); }
	public void setServiceIsRead(String uid, boolean read) { put("service_read_" + uid, read); }
	/**
	 * Keys join their parts with underscores: user u1 and square q7 give topic_read_u1_q7.
	 */
	public void setSquareTopicIsRead(String uid, String squareId, boolean read) { put("topic_read_" + uid + "_" + squareId, read); }
	/** The customer-service scene the user last talked in. */
	public String getUserSceneType(String uid) { return sp.getString("scene_" + uid, ""); }
	public void setUserSceneType(String uid, String sceneType) { put("scene_" + uid, sceneType); }
	public boolean isReceiveSquareMsg(String uid, String squareId) { return sp.getBoolean("receive_" + uid + "_" + squareId, false); }
	public void setReceiveSquareMsg(String uid, String squareId, boolean receive) { put("receive_" + uid + "_" + squareId, receive); }
	public boolean isJoinedSquare(String uid, String squareId) { return sp.getBoolean("joined_" + uid + "_" + squareId, false); }
	public String getTopicWel(String uid, String squareId) { return sp.getString("topic_wel_" + uid + "_" + squareId, ""); }
	public String getMsgHomePaper() { return sp.getString("msg_home_paper", ""); }
	public String getHomePaper() { return sp.getString("home_paper", ""); }
	/**
	 * Writes the same class name under both home_paper and msg_home_paper, as two separate
	 * commits.
	 */
	public void setHomePaper(String className) { put("home_paper", className); put("msg_home_paper", className); }
	public String getProductInfo(String uid, String sceneType) { return sp.getString("pro_" + uid + "_" + sceneType, ""); }
	public void setProductInfo(String uid, String sceneType, String json) { put("pro_" + uid + "_" + sceneType, json); }
	/**
	 * The key joins user, sender and scene: u1, f2 and s3 give rpro_u1_f2_s3.
	 */
	public String getReceiveProInfo(String uid, String fromId, String sceneType) { return sp.getString("rpro_" + uid + "_" + fromId + "_" + sceneType, ""); }
	public void setReceiveProInfo(String uid, String fromId, String sceneType, String json) { put("rpro_" + uid + "_" + fromId + "_" + sceneType, json); }
	public String getAnonymousUserId() { return sp.getString("anonymous_user", ""); }
}
