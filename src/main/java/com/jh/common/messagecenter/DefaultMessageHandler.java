package com.jh.common.messagecenter;

/** A handler that ignores the packets it is given; subclasses take the ones they want. */
public abstract class DefaultMessageHandler implements IMessageHandler {
	/**
	 * Both overloads ignore what they get, so subclasses override only the one they need.
	 */
	@Override
	public void handleMessage(long packId) {
	}

	@Override
	public void handleMessage(MessagePacket packet) {
	}
}
