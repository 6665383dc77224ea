/*
 * Every activity built on this class gets its theme from ThemeSetting, background work through the
 * shared ConcurrenceExcutor, toasts through the single BaseToastV, and one reusable ProgressDialog
 * for loading messages.
 */
package com.jh.app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.jh.style.ThemeSetting;

/**
 * The framework's base activity: takes the face style's theme, runs tasks, shows toasts and a
 * loading dialog.
 */
public class BaseActivity extends Activity {
	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the theme is in place before the window and views are made.
		ThemeSetting.setTheme(this);
		super.onCreate(savedInstanceState);
	}

	public void excuteTask(BaseTask task) {
		ConcurrenceExcutor.getInstance().addTask(task);
	}

	public void showToast(int resId) {
		BaseToastV.getInstance(this).showToastShort(getString(resId));
	}

	public void showToast(String text) {
		BaseToastV.getInstance(this).showToastShort(text);
	}

	public void showLoading(String message) {
		showLoading(message, true);
	}

	public void showLoading(String message, boolean cancelable) {
		// Created once and reused; later calls only change its message and whether it can be
		// cancelled.
		if (loading == null) {
			loading = new ProgressDialog(this);
		}
		loading.setMessage(message);
		loading.setCancelable(cancelable);
		loading.show();
	}

	public void hideLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}
}
