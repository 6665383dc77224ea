/*
 * Sends a GetAppUserDTO to the app-user service and parses the answer into ContactDTO entries; the
 * caller pages through the users by raising PageIndex.
 */
package com.jh.contact.task;

import java.util.List;

import com.google.gson.reflect.TypeToken;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.util.HttpUtils;

/** A page of the app's registered users, the asking user left out. */
public class GetAppUserTask extends SnsTask<List<ContactDTO>> {
	public GetAppUserTask(GetAppUserDTO request, ICallBack<List<ContactDTO>> callBack) {
		super(HttpUtils.getAppUserURL(), request, new TypeToken<List<ContactDTO>>() {}.getType(), callBack);
	}

	/**
	 * Has only setters, so its fields reach the server solely through SnsTask serializing the
	 * request object.
	 */
	public static class GetAppUserDTO {
		private String AppId;
		private String UserId;
		/** From 1. */
		private int PageIndex;

		public void setAppId(String appId) { AppId = appId; }
		public void setUserId(String userId) { UserId = userId; }
		public void setPageIndex(int pageIndex) { PageIndex = pageIndex; }
	}
}
