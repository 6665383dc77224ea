package com.jh.news.imageandtest.bean;

/**
 * Request that names the app.
 */
public class AppIdDto {
	private String AppId;

	public void setAppId(String appId) {
		// With a reflective JSON serializer this field name becomes the key, so keep its capitals.
		AppId = appId;
	}

}
