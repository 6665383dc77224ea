package com.jh.common.messagecenter;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jh.common.messagecenter.protocal.SocketApi;

/**
 * Keeps the connection to the message center: opens it for the signed-in user and registers the
 * application, when it handles messages, for the packets that arrive. Started again after a login
 * to connect the new user.
 */
public class MessageReceiverService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final Application application = getApplication();
		// Service callbacks run on the main thread, so connecting is moved to a thread of its own.
		new Thread() {
			@Override
			public void run() {
				SocketApi socketApi = SocketApi.getInstance(application);
				// An application that handles messages is registered, which opens the socket.
				// Otherwise the socket is opened with no handler.
				if (application instanceof IMessageHandler) {
					MessageClient.getInstance().regeditHandler(application, (IMessageHandler) application);
				} else {
					socketApi.openSocket();
				}
			}
		}.start();
		// Sticky: the system restarts the service after killing it, with a null intent, which is
		// not read here.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
