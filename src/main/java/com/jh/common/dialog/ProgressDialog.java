package com.jh.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** A plain waiting dialog with a message. */
public class ProgressDialog extends Dialog {
	private final TextView message;

	public ProgressDialog(Context context, boolean cancelable) {
		super(context);
		setCancelable(cancelable);
		message = new TextView(context);
		message.setPadding(40, 40, 40, 40);
		setContentView(message);
	}

	public void setMessage(String text) {
		message.setText(text);
	}
}
