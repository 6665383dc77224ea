package com.jh.news.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jh.common.bean.ContextDTO;
import com.jh.common.messagecenter.MessageReceiverService;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.news.com.utils.NewsApplication;

/**
 * On a login broadcast (another user, or none, is now signed in) drops the cached user and fetches
 * the new user's profile, takes the user signed in before off the message center and connects the
 * new user.
 */
public class LogoutReceiver extends BroadcastReceiver {
	public LogoutReceiver(Context context) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NewsApplication.setUser(null);
		final Context app = context.getApplicationContext();
		// Nothing waits for the result, because the Runnable does nothing.
		NewsApplication.getUser_2().queryData(app, new Runnable() {
			@Override
			public void run() {
			}
		});
		// off the main thread (the socket is written to); then the service opens it for the new user
		new Thread() {
			@Override
			public void run() {
				SocketApi socketApi = SocketApi.getInstance(app);
				// The check and the logout run under one lock on SocketApi.class.
				synchronized (SocketApi.class) {
					// A null user id compares as the text "null". The socket is reset only when
					// its stored user differs from the one now signed in.
					if (!String.valueOf(ContextDTO.getUserId()).equals(socketApi.getUserIdFromSF())) {
						socketApi.logoutUser();
						socketApi.closeSocket();
					}
				}
				// Started every time, even when the user did not change.
				app.startService(new Intent(app, MessageReceiverService.class));
			}
		}.start();
	}
}
