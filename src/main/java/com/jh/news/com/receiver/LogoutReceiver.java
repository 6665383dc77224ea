package com.jh.news.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jh.common.messagecenter.MessageReceiverService;
import com.jh.news.com.utils.NewsApplication;

/**
 * On a login broadcast (another user, or none, is now signed in) drops the cached user, so the
 * next read loads the new user's profile, and connects the new user to the message center.
 */
public class LogoutReceiver extends BroadcastReceiver {
	public LogoutReceiver(Context context) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NewsApplication.setUser(null);
		context.startService(new Intent(context, MessageReceiverService.class));
	}
}
