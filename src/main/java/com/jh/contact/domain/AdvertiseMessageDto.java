/*
 * Holds an ad message as read-only data: there are getters but no setters, so the values arrive
 * only through something that sets the private fields directly. Its content is a list of parts,
 * each a MessageDetal with an optional link, picture and text.
 */
package com.jh.contact.domain;

import java.util.Date;
import java.util.List;

/** An ad chat message. */
public class AdvertiseMessageDto {
	private List<MessageDetal> Content;
	private String LoginUserId;
	private String Fromid;
	private String Msgid;
	private Date Date;
	private boolean Read;
	private String UserName;
	private int Status;
	private String SceneType;
	private int Type;
	private int UserStatus;
	private String IconPath;

	public List<MessageDetal> getContent() { return Content; }
	public String getLoginUserId() { return LoginUserId; }
	public String getFromid() { return Fromid; }
	public String getMsgid() { return Msgid; }
	public Date getDate() { return Date; }
	public boolean isRead() { return Read; }
	public String getUserName() { return UserName; }
	public int getStatus() { return Status; }
	public String getSceneType() { return SceneType; }
	public int getType() { return Type; }
	public int getUserStatus() { return UserStatus; }
	public String getIconPath() { return IconPath; }

	/**
	 * A MessageDetal is one part of an ad message; any of its three fields may be null.
	 */
	public static class MessageDetal {
		private String Url;
		private String Img;
		private String Text;

		public String getUrl() { return Url; }
		public String getImg() { return Img; }
		public String getText() { return Text; }
	}
}
