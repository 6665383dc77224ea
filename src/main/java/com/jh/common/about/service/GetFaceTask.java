package com.jh.common.about.service;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.news.com.utils.HttpUtil;
import com.jh.util.GsonUtil;

/**
 * Asks the app server for the app package's face and start image, then hands them to
 * success(AppPackFaceStartImgDTO) on the main thread.
 */
public abstract class GetFaceTask extends BaseTask {
	private AppPackFaceStartImgDTO face;

	@Override
	public void doTask() throws JHException {
		JsonObject request = new JsonObject();
		// The request body is {"appId": <this app's id>}.
		request.addProperty("appId", AppSystem.getInstance().getAppId());
		try {
			face = GsonUtil.parseMessage(ContextDTO.getWebClient().request(
					HttpUtil.GetAppPackFaceStartImg, request.toString()),
					AppPackFaceStartImgDTO.class);
		} catch (Exception e) {
			// Any network or parse failure becomes a JHException, so the executor calls fail
			// instead of success.
			throw new JHException(e);
		}
		if (face == null) {
			// A null parse also fails, so success(face) only ever receives a non-null face.
			throw new JHException("no face");
		}
	}

	@Override
	public void success() {
		// Runs on the main thread after doTask has set face.
		success(face);
	}

	public abstract void success(AppPackFaceStartImgDTO face);
}
