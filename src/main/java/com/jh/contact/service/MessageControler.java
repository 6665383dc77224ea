package com.jh.contact.service;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

import com.jh.publicContactinterface.callback.IContactRemindCallback;
import com.jh.publicContactinterface.callback.MessageObserver;
import com.jh.publicContactinterface.model.MessageBody;

/**
 * Hands received chat messages to the open chats. An observer answers false when the batch was
 * its chat's; the remind callback hears of a batch that no open chat took.
 */
public class MessageControler {
	private static final MessageControler instance = new MessageControler();
	private final List<MessageObserver> observers = new ArrayList<MessageObserver>();
	private String sessionId = "";
	private IContactRemindCallback remindCallback;

	public static MessageControler getInstance() {
		return instance;
	}

	public synchronized void addObserver(MessageObserver observer) {
		// An observer is kept once, however often it is added.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public synchronized void removeObserver(MessageObserver observer) {
		observers.remove(observer);
	}

	public synchronized void clearObservers() {
		observers.clear();
	}

	/** The peer whose chat is on screen, "" when none. */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId == null ? "" : sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setRemindCallback(IContactRemindCallback remindCallback) {
		this.remindCallback = remindCallback;
	}

	public void notifyObservers(List<MessageBody> messages) {
		// A null or empty batch reaches no one, not even the remind callback.
		if (messages == null || messages.isEmpty()) {
			return;
		}
		List<MessageObserver> copy;
		synchronized (this) {
			// The copy is taken under the lock, so an observer may add or remove observers while
			// it is being called, without a ConcurrentModificationException.
			copy = new ArrayList<MessageObserver>(observers);
		}
		boolean handled = false;
		for (MessageObserver observer : copy) {
			// |= does not short-circuit, so every observer sees the batch even after one has taken
			// it.
			handled |= !observer.onMessage(messages);
		}
		if (!handled && remindCallback != null) {
			// This shows the new-message mark when no open chat took the batch.
			remindCallback.hasNewMessage(View.VISIBLE);
		}
	}
}
