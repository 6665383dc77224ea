package com.jh.news.praise.controller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.controller.IAddResult;
import com.jh.util.GsonUtil;

/**
 * Fetches the address of the app's icon; an app without one gives the text "null".
 */
public class GetAppIcon extends BaseTask {
	private IAddResult result;
	/**
	 * Holds the answer between doTask and success.
	 */
	private String url;

	public GetAppIcon(Context context, IAddResult result) {
		this.result = result;
	}

	/**
	 * The address to ask; the icon and the background are asked the same way.
	 */
	protected String getUrl() {
		return HttpUtil.QUERYAPPICON;
	}

	@Override
	public void doTask() throws JHException {
		JsonObject request = new JsonObject();
		request.addProperty("appId", AppSystem.getInstance().getAppId());
		try {
			// String.valueOf turns a null parse result into the text "null". Callers must test for
			// that text, not for null.
			url = String.valueOf(GsonUtil.parseMessage(ContextDTO.getWebClient().request(getUrl(), request.toString()),
					String.class));
		} catch (Exception e) {
			// Any failure becomes a JHException, so the task reports through fail instead of
			// success.
			throw new JHException(e);
		}
	}

	@Override
	public void success() {
		result.success(url);
	}

	@Override
	public void fail(String errorMessage) {
		result.fail(errorMessage);
	}
}
