package com.jh.common.share.Control;

import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.utils.ShareUrls;
import com.jh.exception.JHException;
import com.jh.util.GsonUtil;

/**
 * The share platforms' app ids that the group configures for this app (wxAppId, sinaWBAppId,
 * qqAppId, yxAppId, rrAppId, rrApiKey, rrSecretKey): fetched from GetShareAppIds at start and kept
 * in preferences; empty where none is configured.
 */
public class ShareAppIdController {
	private static final String PREFERENCES = "share_app_ids";

	/**
	 * Empty when the key was never fetched or no id is configured.
	 */
	public static String getShareAppId(Context context, String key) {
		return preferences(context).getString(key, "");
	}

	/**
	 * Fetches the ids in the background and keeps them, in place of those kept before.
	 */
	public static void loadShareAppIds(final Context context) {
		ConcurrenceExcutor.getInstance().addTask(new BaseTask() {
			@Override
			public void doTask() throws JHException {
				try {
					String result = ContextDTO.getWebClient().request(ShareUrls.GetShareAppIds(),
							"{\"appId\":" + GsonUtil.format(AppSystem.getInstance().getAppId()) + "}");
					@SuppressWarnings("unchecked")
					Map<String, String> ids = GsonUtil.parseMessage(result, Map.class);
					// A null parse fails the task before anything is cleared, so the ids kept
					// before stay.
					if (ids == null) {
						throw new JHException("bad share app ids");
					}
					// Cleared before writing, so ids the server no longer lists don't linger.
					SharedPreferences.Editor editor = preferences(context).edit().clear();
					for (Map.Entry<String, String> id : ids.entrySet()) {
						// Values are stored as text, whatever JSON type they had.
						editor.putString(id.getKey(), String.valueOf(id.getValue()));
					}
					// commit writes at once; this runs in the background task, away from the main
					// thread.
					editor.commit();
				} catch (ContextDTO.UnInitiateException e) {
					throw new JHException(e);
				}
			}
		});
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
