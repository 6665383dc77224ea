package com.jh.common.messagecenter.protocal;

import java.util.Timer;
import java.util.TimerTask;

import android.content.Context;

import com.jh.app.util.ConcurrenceExcutor;

/**
 * Keeps a receiving socket alive: while started it runs the socket's heartbeat every
 * SocketApi.MSG_CENTER_RECEIVER_INTERVAL. Packets themselves arrive through the native callback.
 */
public class GetMsgTask {
	private final Context context;
	private Timer timer;

	GetMsgTask(Context context) {
		this.context = context.getApplicationContext();
	}

	public synchronized void startGet() {
		// Starting again while a timer runs does nothing.
		if (timer != null) {
			return;
		}
		// A daemon timer, so it never keeps the process alive. The first beat comes one interval
		// after start.
		timer = new Timer("heartbeat", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				ConcurrenceExcutor.getInstance().executeTaskIfNotExist(SocketApi.getInstance(context).heartBeatTask);
			}
		}, SocketApi.MSG_CENTER_RECEIVER_INTERVAL, SocketApi.MSG_CENTER_RECEIVER_INTERVAL);
	}

	public synchronized void stopGet() {
		if (timer != null) {
			timer.cancel();
			// A cancelled Timer cannot be reused, so it is cleared and the next startGet makes a
			// new one.
			timer = null;
		}
	}
}
