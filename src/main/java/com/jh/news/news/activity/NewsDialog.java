/*
 * Wraps a fixed layout as a dialog with no title. The caller sets the button texts and click
 * listeners after construction. cancelable decides whether the dialog can be cancelled by the
 * user.
 */
package com.jh.news.news.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jh.news.R;

/**
 * A confirm dialog: a message over a left and a right button.
 */
public class NewsDialog extends Dialog {
	private final Button left;
	private final Button right;

	public NewsDialog(Context context, String message, boolean cancelable) {
		super(context);
		// The title feature must be requested before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_dialog);
		setCancelable(cancelable);
		((TextView) findViewById(R.id.news_dialog_message)).setText(message);
		left = (Button) findViewById(R.id.news_dialog_left);
		right = (Button) findViewById(R.id.news_dialog_right);
	}

	public void setLeftMsg(String text) {
		left.setText(text);
	}

	public void setRightMsg(String text) {
		right.setText(text);
	}

	/**
	 * A listener set here does not dismiss the dialog; it has to call dismiss itself.
	 */
	public void setLeftButtonOnClickListener(View.OnClickListener listener) {
		left.setOnClickListener(listener);
	}

	public void setRightButtonOnClickListener(View.OnClickListener listener) {
		right.setOnClickListener(listener);
	}
}
