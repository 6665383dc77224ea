package com.jh.common.messagecenter;

/** One message of a business packet: its id and its text. */
public class JHMessage {
	/**
	 * Both fields are fixed at construction.
	 */
	private final String id;
	private final String content;

	public JHMessage(String id, String content) {
		this.id = id;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
