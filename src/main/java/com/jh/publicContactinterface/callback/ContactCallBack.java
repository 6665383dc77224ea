package com.jh.publicContactinterface.callback;

/** Handles one chat packet of the message center. */
public interface ContactCallBack {
	void call(long packId, String msgid);
}
