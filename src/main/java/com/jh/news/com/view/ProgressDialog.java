/*
 * A title-less dialog whose only content is a centred, indeterminate ProgressBar; cancelable
 * decides whether the back key dismisses it.
 */
package com.jh.news.com.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A modal spinner shown while a task runs.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context, boolean cancelable) {
		super(context);
		// This must come before setContentView, which fixes the window's features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		content.addView(new ProgressBar(context));
		setContentView(content);
		setCancelable(cancelable);
	}
}
