package com.jh.publicContactinterface.model;

/** One chat message as the message center and the history service carry it (JSON). */
public class MessageBody {
	private String SceneType;
	private String UserAppid;
	private String Fromid;
	private String SquareId;
	private String Message;
	private String MsgId;
	private String Url;
	private String ImageUrl;
	private String UserName;
	private String IconPath;
	private String FromeWhere;
	private int Source;
	private int Type;
	private int Soundtime;
	private long Date;
	private ExtraContent Content;

	public String getSceneType() { return SceneType; }
	public void setSceneType(String sceneType) { SceneType = sceneType; }
	public String getUserAppid() { return UserAppid; }
	public void setUserAppid(String userAppid) { UserAppid = userAppid; }
	public String getFromid() { return Fromid; }
	public void setFromid(String fromid) { Fromid = fromid; }
	public String getSquareId() { return SquareId; }
	public void setSquareId(String squareId) { SquareId = squareId; }
	public String getMessage() { return Message; }
	public void setMessage(String message) { Message = message; }
	public String getMsgId() { return MsgId; }
	public void setMsgId(String msgId) { MsgId = msgId; }
	public String getUrl() { return Url; }
	public void setUrl(String url) { Url = url; }
	public String getImageUrl() { return ImageUrl; }
	public void setImageUrl(String imageUrl) { ImageUrl = imageUrl; }
	public String getUserName() { return UserName; }
	public void setUserName(String userName) { UserName = userName; }
	public String getIconPath() { return IconPath; }
	public void setIconPath(String iconPath) { IconPath = iconPath; }
	public void setFromeWhere(String fromeWhere) { FromeWhere = fromeWhere; }
	public int getSource() { return Source; }
	public void setSource(int source) { Source = source; }
	public int getType() { return Type; }
	public void setType(int type) { Type = type; }
	public int getSoundtime() { return Soundtime; }
	public void setSoundtime(int soundtime) { Soundtime = soundtime; }
	public long getDate() { return Date; }
	public void setDate(long date) { Date = date; }
	public ExtraContent getContent() { return Content; }
	public void setContent(ExtraContent content) { Content = content; }
}
