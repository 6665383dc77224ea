/*
 * Asks the collected-square service for a user's squares, sending appId and userId as JSON
 * properties, and parses the answer into a SquareDTO list.
 */
package com.jh.contact.task;

import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jh.contact.domain.SquareDTO;
import com.jh.contact.util.HttpUtils;

/** The squares a user keeps in contacts. */
public class GetAllSqareTask extends SnsTask<List<SquareDTO>> {
	public GetAllSqareTask(String appId, String userId, ICallBack<List<SquareDTO>> callBack) {
		// The anonymous TypeToken subclass keeps the List<SquareDTO> element type, which Gson
		// needs so that it builds SquareDTO items.
		super(HttpUtils.getCollectedSquareURL(), request(appId, userId), new TypeToken<List<SquareDTO>>() {}.getType(),
				callBack);
	}

	private static JsonObject request(String appId, String userId) {
		JsonObject request = new JsonObject();
		request.addProperty("appId", appId);
		request.addProperty("userId", userId);
		return request;
	}
}
