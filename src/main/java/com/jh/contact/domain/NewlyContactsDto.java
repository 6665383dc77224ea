/*
 * Describes one recent-session row: who or what the session is with, and the last message's
 * content, time and flags. Identity comes from key(): a square id when present, otherwise the
 * peer, scene and user status. Two rows for the same session are therefore equal, however their
 * messages, dates and read flags differ.
 */
package com.jh.contact.domain;

import java.util.Date;

/** One row of the recent-sessions list: a peer, square or scene and its last message. */
public class NewlyContactsDto {
	private Date date;
	private boolean read;
	private boolean top;
	private String name;
	private String headsculpture;
	private String othersideuserid;
	/**
	 * msgType has a getter and a setter; type has only a setter.
	 */
	private int msgType;
	private String loginUserId;
	private String sceneType;
	private String squareId;
	private String squareAppId;
	private String squareName;
	private String msgContent;
	private String sound;
	private String img;
	private String userAppId;
	private int userStatus;
	private int type;
	/**
	 * This is kept as a CharSequence so a row can hold either plain or styled text.
	 */
	private CharSequence spannableString;

	public Date getDate() { return date; }
	public void setDate(Date date) { this.date = date; }
	public boolean isRead() { return read; }
	public void setRead(boolean read) { this.read = read; }
	public boolean isTop() { return top; }
	public void setTop(boolean top) { this.top = top; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getHeadsculpture() { return headsculpture; }
	public void setHeadsculpture(String headsculpture) { this.headsculpture = headsculpture; }
	public String getOthersideuserid() { return othersideuserid; }
	public void setOthersideuserid(String othersideuserid) { this.othersideuserid = othersideuserid; }
	public int getMsgType() { return msgType; }
	public void setMsgType(int msgType) { this.msgType = msgType; }
	public String getLoginUserId() { return loginUserId; }
	public void setLoginUserId(String loginUserId) { this.loginUserId = loginUserId; }
	public String getSceneType() { return sceneType; }
	public void setSceneType(String sceneType) { this.sceneType = sceneType; }
	public String getSquareId() { return squareId; }
	public void setSquareId(String squareId) { this.squareId = squareId; }
	public String getSquareAppId() { return squareAppId; }
	public void setSquareAppId(String squareAppId) { this.squareAppId = squareAppId; }
	public String getSquareName() { return squareName; }
	public void setSquareName(String squareName) { this.squareName = squareName; }
	public String getMsgContent() { return msgContent; }
	public void setMsgContent(String msgContent) { this.msgContent = msgContent; }
	public String getSound() { return sound; }
	public void setSound(String sound) { this.sound = sound; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
	public String getUserAppId() { return userAppId; }
	public void setUserAppId(String userAppId) { this.userAppId = userAppId; }
	public int getUserStatus() { return userStatus; }
	public void setUserStatus(int userStatus) { this.userStatus = userStatus; }
	public void setType(int type) { this.type = type; }
	public CharSequence getSpannableString() { return spannableString; }
	public void setSpannableString(CharSequence spannableString) { this.spannableString = spannableString; }

	/** The session key: the square, or the peer within a scene. */
	private String key() {
		// For example, squareId "42" gives "s:42". With no square, peer "u1", scene "3" and status
		// 0 give "u1/3/0", and a null part shows as "null" in the key.
		return squareId != null && squareId.length() > 0 ? "s:" + squareId : othersideuserid + "/" + sceneType + "/" + userStatus;
	}

	@Override
	public boolean equals(Object o) {
		// Only the keys are compared; the date, message and read state play no part.
		return o instanceof NewlyContactsDto && key().equals(((NewlyContactsDto) o).key());
	}

	@Override
	public int hashCode() {
		// This hashes the same key that equals compares, so the two agree.
		return key().hashCode();
	}
}
