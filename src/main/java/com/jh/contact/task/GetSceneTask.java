/*
 * Builds a JSON object with appId and appMaster, posts it to the scene service through SnsTask,
 * and parses the answer into SceneDTO entries; a null argument becomes a JSON null property.
 */
package com.jh.contact.task;

import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jh.contact.domain.SceneDTO;
import com.jh.contact.util.HttpUtils;

/** The customer-service scenes of an app (appMaster: its owner). */
public class GetSceneTask extends SnsTask<List<SceneDTO>> {
	public GetSceneTask(String appId, String appMaster, ICallBack<List<SceneDTO>> callBack) {
		super(HttpUtils.getScenesURL(), request(appId, appMaster), new TypeToken<List<SceneDTO>>() {}.getType(), callBack);
	}

	private static JsonObject request(String appId, String appMaster) {
		JsonObject request = new JsonObject();
		request.addProperty("appId", appId);
		request.addProperty("appMaster", appMaster);
		return request;
	}
}
