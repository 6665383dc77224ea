package com.jh.contact.ccp.activity;

import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;

/** The chat screens' base: an ActionBarSherlock activity with its action bar ("up" shown) and task runner. */
public class BaseActivity extends SherlockActivity {
	protected ActionBar mActionBar;
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActionBar = getSupportActionBar();
		// Every subclass shows "up"; the screens here finish when android.R.id.home is picked.
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}

	public void excuteTask(BaseTask task) {
		// Runs on the same shared executor the chat adapter uses.
		ConcurrenceExcutor.getInstance().addTask(task);
	}
}
