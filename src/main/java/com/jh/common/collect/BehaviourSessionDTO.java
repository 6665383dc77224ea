package com.jh.common.collect;

import java.util.Date;

/**
 * A session of the app (a login, or an installed app when AppInfo is set), as the behaviour
 * upload reports it.
 */
public class BehaviourSessionDTO extends BehaviourRecord {
	private String UserId;
	private String AppId;
	private int SessionType;
	private Date LoginTime;
	/**
	 * Null for a login; set only when the session reports an installed app.
	 */
	private BehaviourAppInfoDTO AppInfo;

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public void setSessionType(int sessionType) {
		SessionType = sessionType;
	}

	public void setLoginTime(Date loginTime) {
		LoginTime = loginTime;
	}

	public void setAppInfo(BehaviourAppInfoDTO appInfo) {
		AppInfo = appInfo;
	}
}
