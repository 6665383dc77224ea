/*
 * Bundles what one share needs: the page link, title, text and image, the target package, the
 * message and action names and a map of content keyed by integer. Only the content, app id, short
 * URL and success flag can change after construction; the rest are fixed by the constructor.
 */
package com.jh.common.dto;

import java.util.Map;

/**
 * The content of one share to one target app, with the link the share got and whether it went out.
 */
public class ShareDto {
	private String shareWebPageUrl;
	private String shareTitle;
	private String shareContent;
	private String shareImageUrl;
	private String shareToAppName;
	private String shareMessage;
	private String shareActionName;
	/**
	 * The object keeps the very map it was given rather than a copy, and its keys are whatever the
	 * caller chose.
	 */
	private Map<Integer, String> shareContentMap;
	private String appId;
	/**
	 * Null until setShortUrl is called.
	 */
	private String shortUrl;
	/**
	 * Starts false and changes only through setHasShareSuccess.
	 */
	private boolean hasShareSuccess;

	public ShareDto(String shareWebPageUrl, String shareTitle, String shareContent, String shareImageUrl,
			String shareToAppName, String shareMessage, String shareActionName, Map<Integer, String> shareContentMap) {
		this.shareWebPageUrl = shareWebPageUrl;
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareImageUrl = shareImageUrl;
		this.shareToAppName = shareToAppName;
		this.shareMessage = shareMessage;
		this.shareActionName = shareActionName;
		this.shareContentMap = shareContentMap;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareImageUrl() {
		return shareImageUrl;
	}

	/** The package of the target app. */
	public String getShareToAppName() {
		return shareToAppName;
	}

	public String getShareMessage() {
		return shareMessage;
	}

	public String getShareActionName() {
		return shareActionName;
	}

	public Map<Integer, String> getShareContentMap() {
		return shareContentMap;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}

	public boolean isHasShareSuccess() {
		return hasShareSuccess;
	}

	public void setHasShareSuccess(boolean hasShareSuccess) {
		this.hasShareSuccess = hasShareSuccess;
	}
}
