/*
 * A dialog built in code: a title, content text and a row with cancel then OK. Both buttons go
 * through the one click handler, which always dismisses; only OK then calls the confirm listener
 * with BUTTON_POSITIVE.
 */
package com.jh.contact.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A question with OK and cancel; OK runs the confirm listener. */
public class AlertView extends Dialog implements View.OnClickListener {
	private final TextView title;
	private final TextView content;
	private final Button ok;
	private final Button cancel;
	private DialogInterface.OnClickListener confirmListener;

	public AlertView(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Padding is in raw pixels, so its visual size changes with screen density.
		layout.setPadding(30, 30, 30, 30);
		title = new TextView(context);
		content = new TextView(context);
		ok = new Button(context);
		ok.setText("确定");
		cancel = new Button(context);
		cancel.setText("取消");
		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(cancel);
		buttons.addView(ok);
		layout.addView(title);
		layout.addView(content);
		layout.addView(buttons);
		setContentView(layout);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * A String argument picks this overload over Dialog's CharSequence one, so the text lands in
	 * the content's title view, not the window title.
	 */
	public void setTitle(String text) {
		title.setText(text);
	}

	@Override
	public void setTitle(int resId) {
		title.setText(resId);
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public void setOkText(String text) {
		ok.setText(text);
	}

	public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
		confirmListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismiss comes first, so the listener runs as the dialog closes; with no listener, OK
		// only closes.
		dismiss();
		if (v == ok && confirmListener != null) {
			confirmListener.onClick(this, BUTTON_POSITIVE);
		}
	}
}
