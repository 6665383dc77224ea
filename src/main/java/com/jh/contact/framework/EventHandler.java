package com.jh.contact.framework;

import com.jh.eventControler.EventControler;

/** The contact component's events, posted on the app's event bus. */
public class EventHandler {
	public enum Event {
		onChatChanged
	}

	/** Posted to onEventMainThread(EventHandler) of the registered listeners. */
	private final Event event;
	private final Object data;

	/**
	 * Private: events are made only by notifyEvent, which posts them at once.
	 */
	private EventHandler(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}

	/**
	 * data is passed through as it is and may be null.
	 */
	public static void notifyEvent(Event event, Object data) {
		EventControler.getDefault().post(new EventHandler(event, data));
	}
}
