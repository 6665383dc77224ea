package com.jh.publicContactinterface.callback;

/** Told View.VISIBLE when unread chat messages arrive, View.GONE when they are read. */
public interface IContactRemindCallback {
	void hasNewMessage(int visibleOrGone);
}
