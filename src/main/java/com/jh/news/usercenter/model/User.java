package com.jh.news.usercenter.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.news.com.utils.HttpUtil;
import com.jh.util.GsonUtil;

/**
 * The app's user: the logged-in user's profile, kept in preferences per user id.
 */
public class User {
	private static final String SP_NAME = "newsuser";

	private ReturnUserDTO returnUserDTO;

	private User(ReturnUserDTO returnUserDTO) {
		// A null profile becomes an empty one, so getReturnUserDTO never returns null.
		this.returnUserDTO = returnUserDTO == null ? new ReturnUserDTO()
				: returnUserDTO;
	}

	/**
	 * The id of the logged-in user.
	 */
	public static String getUserPreferenceId() {
		return ContextDTO.getCurrentUserId();
	}

	/** The saved profile of the logged-in user; an empty one when none is saved. */
	public static User getUserPreferences(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// The entry's key is String.valueOf(user id). A null id is stored and read under the key
		// "null", so every case without an id shares one entry.
		return new User(GsonUtil.parseMessage(
				sp.getString(String.valueOf(getUserPreferenceId()), null),
				ReturnUserDTO.class));
	}

	public ReturnUserDTO getReturnUserDTO() {
		return returnUserDTO;
	}

	/**
	 * Asks the server for the logged-in user's profile, saves it, then runs onDone on the main
	 * thread (also when the query fails).
	 */
	public void queryData(final Context context, final Runnable onDone) {
		// The id is taken before the task runs. The answer is saved under the user who was logged
		// in when the query was made.
		final String userId = getUserPreferenceId();
		ConcurrenceExcutor.getInstance().addTask(new BaseTask() {
			@Override
			public void doTask() throws JHException {
				JsonObject request = new JsonObject();
				request.addProperty("userId", userId);
				request.addProperty("appId", AppSystem.getInstance().getAppId());
				try {
					String answer = ContextDTO.getWebClient().request(
							HttpUtil.URL_QUERY_APPUSER_INFO, request.toString());
					ReturnUserDTO dto = GsonUtil.parseMessage(answer,
							ReturnUserDTO.class);
					// An unparsable answer leaves both the held profile and the saved one
					// unchanged. The raw answer text is saved, which is what getUserPreferences
					// parses back.
					if (dto != null) {
						returnUserDTO = dto;
						context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
								.putString(String.valueOf(userId), answer).commit();
					}
				} catch (Exception e) {
					throw new JHException(e);
				}
			}

			@Override
			public void success() {
				onDone.run();
			}

			@Override
			public void fail(String errorMessage) {
				// onDone also runs on failure. Callers read getReturnUserDTO to see what is held
				// and cannot tell success from failure here.
				onDone.run();
			}
		});
	}
}
