/*
 * Wraps a pushed message as its id, its content and the moment the wrapper was built.
 */
package com.jh.news.news.model;

import com.jh.common.messagecenter.JHMessage;

/** A pushed message as the message history keeps it. */
public class NewsMessage {
	private String id;
	private String content;
	private long time;

	public NewsMessage(JHMessage message) {
		id = message.getId();
		content = message.getContent();
		// Taken from the device clock when wrapped, in milliseconds since the epoch.
		time = System.currentTimeMillis();
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}
}
