package com.jh.common.bean;

/**
 * The app service's answer about an app's latest version (JSON): where to download it.
 */
public class UpdateReponse {
	private String DownLoadUrl;

	/**
	 * Null when the answer carries no DownLoadUrl.
	 */
	public String getDownLoadUrl() {
		return DownLoadUrl;
	}
}
