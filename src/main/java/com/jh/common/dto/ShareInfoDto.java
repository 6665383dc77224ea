/*
 * Carries one share's data: the app, the text and title, the full and small photo addresses, the
 * sharing user and the page address. Callers fill it through setters only, and the class has no
 * getters, so whatever consumes it must read the fields themselves, under their capitalised names
 * as they stand.
 */
package com.jh.common.dto;

/**
 * A share to the square, as AddPicFromUrl keeps it.
 */
public class ShareInfoDto {
	private String AppId;
	private String AppName;
	/**
	 * AppType and Source are plain ints, so a share whose setters for them are never called
	 * carries 0.
	 */
	private int AppType;
	private String Content;
	private String IUSInfoId;
	private String PhotoUrl;
	private String SmPhotoUrl;
	private int Source;
	private String Title;
	private String UserIcon;
	private String UserId;
	private String UserName;
	private String ShareUrl;

	public void setAppId(String appId) {
		AppId = appId;
	}

	public void setAppName(String appName) {
		AppName = appName;
	}

	public void setAppType(int appType) {
		AppType = appType;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setIUSInfoId(String iUSInfoId) {
		IUSInfoId = iUSInfoId;
	}

	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}

	public void setSmPhotoUrl(String smPhotoUrl) {
		SmPhotoUrl = smPhotoUrl;
	}

	public void setSource(int source) {
		Source = source;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setUserIcon(String userIcon) {
		UserIcon = userIcon;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}
}
