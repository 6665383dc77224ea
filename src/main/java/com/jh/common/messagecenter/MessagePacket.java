package com.jh.common.messagecenter;

import java.util.List;

/** The messages of one business packet. */
public class MessagePacket {
	private List messages;

	public List getMessages() {
		return messages;
	}

	public void setMessages(List messages) {
		this.messages = messages;
	}
}
