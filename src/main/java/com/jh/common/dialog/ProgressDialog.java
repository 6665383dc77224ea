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
}
