package com.jh.common.bean;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.jh.common.app.application.AppSystem;
import com.jh.net.JHHttpClient;
import com.jh.util.Base64Util;
import com.jh.util.GsonUtil;

/**
 * The current session: the signed-in user and session id, and the HTTP client that carries them
 * to the servers in the "ApplicationContext" header.
 */
public class ContextDTO {
	private static ContextDTO instance;
	private static String userId = "";
	private static String sessionId = "";

	public static class UnInitiateException extends Exception {
		private static final long serialVersionUID = 1L;

		public UnInitiateException(String message) {
			super(message);
		}
	}

	/** The answer of a service that reports whether it succeeded: com.jh.common.bean.ReturnInfo. */
	public static class ReturnInfo extends com.jh.common.bean.ReturnInfo {
	}

	public static synchronized ContextDTO getInstance() {
		if (instance == null) {
			instance = new ContextDTO();
		}
		return instance;
	}

	/**
	 * Set by the login service on sign-in, cleared with empty strings on sign-out.
	 */
	public static void setCurrentUser(String currentUserId, String currentSessionId) {
		// Null becomes empty, so the header never carries a null user or session.
		userId = currentUserId == null ? "" : currentUserId;
		sessionId = currentSessionId == null ? "" : currentSessionId;
	}

	/** Whether the application context is set, so the session can be used. */
	public static boolean contextInit() {
		return AppSystem.getInstance().getContext() != null;
	}

	public static String getCurrentUserId() {
		return userId;
	}

	/**
	 * Same as getCurrentUserId.
	 */
	public static String getUserId() {
		return userId;
	}

	public static String getCurrentSessionId() {
		return sessionId;
	}

	public static String getEncodedString() {
		// LinkedHashMap keeps the JSON keys in the order AppId, UserId, SessionId.
		Map<String, String> context = new LinkedHashMap<String, String>();
		context.put("AppId", AppSystem.getInstance().getAppId());
		context.put("UserId", userId);
		context.put("SessionId", sessionId);
		return Base64Util.encode(GsonUtil.format(context).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Makes a new client on each call. Its header holds the session as it is now, so a later
	 * setCurrentUser doesn't change a client already made.
	 */
	public static JHHttpClient getWebClient() throws UnInitiateException {
		// The same check as contextInit.
		if (AppSystem.getInstance().getContext() == null) {
			throw new UnInitiateException("the application is not initialised");
		}
		JHHttpClient client = new JHHttpClient();
		client.addHeader("ApplicationContext", getEncodedString());
		return client;
	}
}
