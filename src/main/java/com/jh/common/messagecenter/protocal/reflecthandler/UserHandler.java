package com.jh.common.messagecenter.protocal.reflecthandler;

import android.content.Context;

import com.jh.common.messagecenter.IFeedbackCallback;

/** Holds the context (and, for users, the feedback callback) of the message center's user packets. */
public class UserHandler {
	private static UserHandler instance;
	private Context context;
	private IFeedbackCallback feedbackCallback;

	/**
	 * Synchronized so concurrent first calls share one instance.
	 */
	public static synchronized UserHandler getInstance() {
		if (instance == null) {
			instance = new UserHandler();
		}
		return instance;
	}

	/**
	 * Keeps the application context, so the singleton holds no activity; a null context throws.
	 */
	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setFeedbackCallback(IFeedbackCallback feedbackCallback) {
		this.feedbackCallback = feedbackCallback;
	}
}
