package com.jh.common.bean;

/**
 * Asks the app service for an app's latest version (JSON).
 */
public class UpdateReq {
	/**
	 * There are no getters; the fields are read only by serialisation, under these names.
	 */
	private String AppId;
	private String HostType;
	private String CurrentVersion;

	public void setAppId(String appId) {
		AppId = appId;
	}

	public void setHostType(String hostType) {
		HostType = hostType;
	}

	public void setCurrentVersion(String currentVersion) {
		CurrentVersion = currentVersion;
	}
}
