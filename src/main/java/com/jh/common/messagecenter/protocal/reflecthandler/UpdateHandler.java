/*
 * A lazily created singleton holding the last context given to setContext, in its application
 * form.
 */
package com.jh.common.messagecenter.protocal.reflecthandler;

import android.content.Context;


/** Holds the context of the message center's update packets. */
public class UpdateHandler {
	private static UpdateHandler instance;
	private Context context;

	public static synchronized UpdateHandler getInstance() {
		if (instance == null) {
			instance = new UpdateHandler();
		}
		return instance;
	}

	public void setContext(Context context) {
		// Keeps the application context, so an activity passed here is not retained.
		this.context = context.getApplicationContext();
	}
}
