package com.jh.turnviewinterface.event;

import android.content.Context;

/**
 * A tap on a carousel page: the screen it was made on and the CarouselFigureDto tapped.
 */
public class ClickEvent extends Event {
	/**
	 * Holds the screen's context, so an event that is kept also keeps that screen reachable.
	 */
	private Context context;
	/**
	 * Typed Object; TurnViewPager puts a CarouselFigureDto here, so receivers cast it.
	 */
	private Object object;

	public ClickEvent(String msg, int mTag) {
		super(msg, mTag);
	}

	@Override
	void todoSomething() {
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
