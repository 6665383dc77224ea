package com.jh.news.limit.callback;

import com.jh.news.limit.dto.ReturnAppGroupDTO;

import java.util.List;

/**
 * Receives the logged-in user's groups in this app (null when they couldn't be had).
 */
public interface IGetUserGroupDataCallback {
	/**
	 * A null list marks a failed fetch, not an empty membership.
	 */
	void arrangeUserGroupData(List<ReturnAppGroupDTO> groupIds);
}
