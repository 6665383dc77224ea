package com.jh.common.dto;

/**
 * One share as ShareURL records it: who shares which page of which app to which target.
 */
public class UploadShareInfo {
	/**
	 * Only Url and Content can be read back here; the other fields have setters only.
	 */
	private String AppId;
	private String ShareTo;
	private String UserId;
	private String Url;
	private String LocationId;
	private String Content;

	public void setAppId(String appId) {
		AppId = appId;
	}

	public void setShareTo(String shareTo) {
		ShareTo = shareTo;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public void setLocationId(String locationId) {
		LocationId = locationId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
