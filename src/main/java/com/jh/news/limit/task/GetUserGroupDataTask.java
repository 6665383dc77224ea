package com.jh.news.limit.task;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.util.GsonUtil;

import java.util.List;

/**
 * Fetches the groups of this app that the logged-in user belongs to. The callback is called on
 * failure too, with null, so the columns still load without groups.
 */
public class GetUserGroupDataTask extends BaseTask {
	private IGetUserGroupDataCallback callback;
	/**
	 * Filled by doTask and handed to the callback by success.
	 */
	private List<ReturnAppGroupDTO> groups;

	public void setCallback(IGetUserGroupDataCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		JsonObject request = new JsonObject();
		request.addProperty("appId", AppSystem.getInstance().getAppId());
		request.addProperty("userId", ContextDTO.getCurrentUserId());
		try {
			String answer = ContextDTO.getWebClient().request(
					HttpUtil.getURL_BASE() + "Pelmedor.AMP.News.SV.AppNews4SV.svc/GetUserAppGroups", request.toString());
			groups = GsonUtil.parseList(answer, ReturnAppGroupDTO.class);
		} catch (Exception e) {
			// Any request or parse failure leaves the task as a JHException.
			throw new JHException(e);
		}
	}

	@Override
	public void success() {
		// The list is whatever the parse gave.
		callback.arrangeUserGroupData(groups);
	}

	@Override
	public void fail(String errorMessage) {
		// Null rather than an empty list, so callers can tell a failed fetch from no groups.
		callback.arrangeUserGroupData(null);
	}
}
