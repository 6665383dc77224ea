package com.jh.contact.domain;

/** Adds a square to or removes it from a user's contacts. */
public class ReqSquareDTO {
	/**
	 * Only setters: the object is filled in and handed to AddToContactTask or
	 * RemoveFromContactTask, which post it as JSON.
	 */
	private String AppId;
	private String cAppId;
	private String cId;
	private String cName;
	private String uId;

	public void setAppId(String appId) { AppId = appId; }
	public void setcAppId(String cAppId) { this.cAppId = cAppId; }
	public void setcId(String cId) { this.cId = cId; }
	public void setcName(String cName) { this.cName = cName; }
	public void setuId(String uId) { this.uId = uId; }
}
