package com.jh.news.favor.model;

/**
 * Request to add a news item to the user's favourites.
 */
public class FavorReq {
	/**
	 * With a reflective JSON serializer these field names become the keys, so keep their capitals.
	 */
	private String AppId;
	private String NewsId;

	public void setAppId(String appId) {
		AppId = appId;
	}

	public void setNewsId(String newsId) {
		NewsId = newsId;
	}

}
