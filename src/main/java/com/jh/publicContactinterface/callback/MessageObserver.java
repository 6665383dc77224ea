package com.jh.publicContactinterface.callback;

import java.util.List;

import com.jh.publicContactinterface.model.MessageBody;

/** An open chat that receives message batches; false means the batch was handled. */
public interface MessageObserver {
	boolean onMessage(List<MessageBody> messages);
}
