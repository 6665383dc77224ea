package com.jh.common.messagecenter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.common.messagecenter.protocal.SocketApi;

/**
 * The message center's client side: registers handlers with the connection and hands each
 * business packet to them on the main thread.
 */
public class MessageClient {
	private static MessageClient instance;
	private final List<IMessageHandler> handlers = new ArrayList<IMessageHandler>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized MessageClient getInstance() {
		if (instance == null) {
			instance = new MessageClient();
		}
		return instance;
	}

	/** Opens the connection for the signed-in user and registers handler with it. */
	public void regeditHandler(Context context, IMessageHandler handler) {
		synchronized (handlers) {
			// The list never holds a handler twice, but SocketApi.add is called even when the
			// handler was already listed.
			if (!handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
		SocketApi.getInstance(context).add(handler);
	}

	public void unregeditHandler(Context context, IMessageHandler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
		SocketApi.getInstance(context).remove(handler);
	}

	public void dispatch(final MessagePacket packet) {
		final List<IMessageHandler> targets;
		synchronized (handlers) {
			// A copy is taken under the lock, so handlers registering or leaving during delivery
			// do not disturb the loop. A handler removed after this point still gets this packet.
			targets = new ArrayList<IMessageHandler>(handlers);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (IMessageHandler handler : targets) {
					handler.handleMessage(packet);
				}
			}
		});
	}
}
