package com.jh.news.v4.newui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jh.news.R;

/**
 * Offers a pushed news item: its title, a button to let it be and one to read it.
 */
public class NewsPushDialog extends Dialog {
	private TextView message;
	private Button left;
	private Button right;

	public NewsPushDialog(Context context, String title, boolean cancelable) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_push_dialog);
		message = (TextView) findViewById(R.id.news_push_message);
		left = (Button) findViewById(R.id.news_push_left);
		right = (Button) findViewById(R.id.news_push_right);
		message.setText(title);
		setCancelable(cancelable);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setLeftButtonOnClickListener(View.OnClickListener listener) {
		left.setOnClickListener(listener);
	}

	public void setRightButtonOnClickListener(View.OnClickListener listener) {
		right.setOnClickListener(listener);
	}
}
