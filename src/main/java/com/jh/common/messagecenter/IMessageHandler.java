package com.jh.common.messagecenter;

/** Receives the message center's packets. */
public interface IMessageHandler {
	/**
	 * Receives a packet id alone, without its messages.
	 */
	void handleMessage(long packId);

	/** A business packet's messages, on the main thread. */
	void handleMessage(MessagePacket packet);
}
