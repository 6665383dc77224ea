/*
 * Calls subscribers' handler methods by reflection: post copies the registered list under the lock
 * that register and unregister also use. For each subscriber it invokes every public
 * onEventMainThread with one parameter whose type accepts the event. Delivery runs at once when
 * already on the main thread, otherwise later through a Handler on the main looper.
 */
package com.jh.eventControler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

/**
 * An event bus: a posted event reaches every registered object's public
 * onEventMainThread(EventType) that takes it, on the main thread.
 */
public class EventControler {
	private static EventControler instance;
	private final List<Object> subscribers = new ArrayList<Object>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized EventControler getDefault() {
		if (instance == null) {
			instance = new EventControler();
		}
		return instance;
	}

	public synchronized void register(Object subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public synchronized void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(final Object event) {
		final List<Object> targets;
		synchronized (this) {
			// An object unregistered after this copy still gets this event, and one registered
			// after it does not.
			targets = new ArrayList<Object>(subscribers);
		}
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				for (Object subscriber : targets) {
					for (Method method : subscriber.getClass().getMethods()) {
						// Overloads are not narrowed: a String event reaches both
						// onEventMainThread(String) and onEventMainThread(Object) when a
						// subscriber declares both.
						if (method.getName().equals("onEventMainThread") && method.getParameterTypes().length == 1
								&& method.getParameterTypes()[0].isInstance(event)) {
							try {
								method.invoke(subscriber, event);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}
					}
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver.run();
		} else {
			handler.post(deliver);
		}
	}
}
