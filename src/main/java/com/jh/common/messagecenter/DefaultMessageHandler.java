package com.jh.common.messagecenter;

/** A handler that registers its owner with the message center and ignores the packets it is given. */
public abstract class DefaultMessageHandler implements IMessageHandler {
	@Override
	public void handleMessage(long packId) {
	}
}
