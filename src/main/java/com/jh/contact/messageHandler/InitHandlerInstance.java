/*
 * Forwards each chat packet id and message id to one registered ContactCallBack through an eagerly
 * built singleton. The last callback set wins, and packets that arrive while none is set are
 * dropped without notice.
 */
package com.jh.contact.messageHandler;

import com.jh.publicContactinterface.callback.ContactCallBack;

/** The contact component's chat-packet handler: Configuration hands it each pushed chat packet. */
public class InitHandlerInstance {
	private static final InitHandlerInstance instance = new InitHandlerInstance();
	private ContactCallBack contactCallBack;

	public static InitHandlerInstance getInstance() {
		return instance;
	}

	public void setContactCallback(ContactCallBack contactCallBack) {
		this.contactCallBack = contactCallBack;
	}

	public void handle(long packId, String msgid) {
		if (contactCallBack != null) {
			contactCallBack.call(packId, msgid);
		}
	}
}
