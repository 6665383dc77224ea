package com.jh.news.usercenter.model;

/** A user's profile as the news server gives it. */
public class ReturnUserDTO {
	private String UserId;
	private String UserName;
	private String Photo;
	/**
	 * The signature text that the personal information page shows.
	 */
	private String Personalized;

	public String getUserId() {
		return UserId;
	}

	public String getUserName() {
		return UserName;
	}

	public String getPhoto() {
		return Photo;
	}

	public String getPersonalized() {
		return Personalized;
	}
}
