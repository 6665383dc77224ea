/*
 * Carries everything ChatMsgAdapter needs to draw, send, merge and download one message. Identity
 * is the msgid alone: equals and hashCode use only that field, so list lookups treat two objects
 * with the same msgid as one message. clone is the shallow Object copy.
 */
package com.jh.contact.domain;

import java.util.Date;

import android.text.SpannableString;

import com.jh.publicContactinterface.model.ExtraContent;

/** One chat message as the chat screen shows and stores it. Copies of a message are equal by msgid. */
public class ChatMsgEntity implements Cloneable {
	/**
	 * This is the other party: the sender for received messages and the peer for direct sends,
	 * where its user id is the target.
	 */
	private ContactDTO ContactDTO;
	/**
	 * ChatMsgAdapter shows a pending mark on our messages while this is 0 and sets it to 2 after a
	 * send returns.
	 */
	private int ComMeg;
	/**
	 * This decides the row's side and colour and whether the head picture and name prefix appear.
	 */
	private boolean OurSelf;
	private boolean Read;
	private String UploadGuid;
	/**
	 * ChatMsgAdapter gives 2, 3, 50 and 60 special display; any other value shows the text.
	 */
	private int Type;
	/**
	 * This is the text; for voice it is also the fallback playback address, and for downloads it
	 * is the remote address unless img applies.
	 */
	private String Message;
	/**
	 * This is set by downloadSound once the file is fully written.
	 */
	private String LocalPath;
	private String SquareAppId;
	private String SquareId;
	private String SquareName;
	/**
	 * This is the merge sort key; null sorts before every dated message.
	 */
	private Date Date;
	/**
	 * This is the sole identity for equals and hashCode; a null id makes the message unequal to
	 * every other.
	 */
	private String Msgid;
	private String Userid;
	private String Url;
	private String Img;
	private int SoundTime;
	private int UserStatus;
	private ExtraContent Content;
	private String SceneType;
	private int MessageType;
	private int Status;
	/**
	 * This is filled on the first draw by ChatMsgAdapter and reused afterwards.
	 */
	private SpannableString spannableString;

	public ContactDTO getContactDTO() { return ContactDTO; }
	public void setContactDTO(ContactDTO contactDTO) { ContactDTO = contactDTO; }
	public int getComMeg() { return ComMeg; }
	public void setComMeg(int comMeg) { ComMeg = comMeg; }
	public boolean isOurSelf() { return OurSelf; }
	public void setOurSelf(boolean ourSelf) { OurSelf = ourSelf; }
	public boolean isRead() { return Read; }
	public void setRead(boolean read) { Read = read; }
	public String getUploadGuid() { return UploadGuid; }
	public void setUploadGuid(String uploadGuid) { UploadGuid = uploadGuid; }
	public int getType() { return Type; }
	public void setType(int type) { Type = type; }
	public String getMessage() { return Message; }
	public void setMessage(String message) { Message = message; }
	public String getLocalPath() { return LocalPath; }
	public void setLocalPath(String localPath) { LocalPath = localPath; }
	public String getSquareAppId() { return SquareAppId; }
	public void setSquareAppId(String squareAppId) { SquareAppId = squareAppId; }
	public String getSquareId() { return SquareId; }
	public void setSquareId(String squareId) { SquareId = squareId; }
	public String getSquareName() { return SquareName; }
	public void setSquareName(String squareName) { SquareName = squareName; }
	public Date getDate() { return Date; }
	public void setDate(Date date) { Date = date; }
	public String getMsgid() { return Msgid; }
	public void setMsgid(String msgid) { Msgid = msgid; }
	public String getUserid() { return Userid; }
	public void setUserid(String userid) { Userid = userid; }
	public String getUrl() { return Url; }
	public void setUrl(String url) { Url = url; }
	public String getImg() { return Img; }
	public void setImg(String img) { Img = img; }
	public int getSoundTime() { return SoundTime; }
	public void setSoundTime(int soundTime) { SoundTime = soundTime; }
	public int getUserStatus() { return UserStatus; }
	public void setUserStatus(int userStatus) { UserStatus = userStatus; }
	public ExtraContent getContent() { return Content; }
	public void setContent(ExtraContent content) { Content = content; }
	public String getSceneType() { return SceneType; }
	public void setSceneType(String sceneType) { SceneType = sceneType; }
	public int getMessageType() { return MessageType; }
	public void setMessageType(int messageType) { MessageType = messageType; }
	public int getStatus() { return Status; }
	public void setStatus(int status) { Status = status; }
	public SpannableString getSpannableString() { return spannableString; }
	public void setSpannableString(SpannableString spannableString) { this.spannableString = spannableString; }

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The copy is shallow, so it shares the ContactDTO, Date and Content objects with the
		// original.
		return super.clone();
	}

	@Override
	public boolean equals(Object o) {
		// A null Msgid makes even the same object unequal to itself, so such messages never match
		// in contains.
		return o instanceof ChatMsgEntity && Msgid != null && Msgid.equals(((ChatMsgEntity) o).Msgid);
	}

	@Override
	public int hashCode() {
		// This agrees with equals: equal msgids give equal hashes, and a null id gives 0.
		return Msgid == null ? 0 : Msgid.hashCode();
	}
}
