/*
 * Extends the platform progress dialog with constructors that set either the message or whether it
 * can be cancelled, never both.
 */
package com.jh.common.dialog;

import android.content.Context;

/**
 * A spinner dialog with a message.
 */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}

	public ProgressDialog(Context context, boolean cancelable) {
		super(context);
		setCancelable(cancelable);
	}

	public void setMessage(String text) {
		super.setMessage(text);
	}
}
