package com.jh.common.messagecenter;

/** Receives the message center's packets. */
public interface IMessageHandler {
	void handleMessage(long packId);
}
