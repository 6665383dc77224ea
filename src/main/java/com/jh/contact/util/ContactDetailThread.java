/*
 * A background task that writes one chat message, fixed at construction, to the chat store when
 * the executor runs it.
 */
package com.jh.contact.util;

import com.jh.app.util.BaseTask;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.exception.JHException;

/** Stores one chat message. */
public class ContactDetailThread extends BaseTask {
	private final ChatMsgEntity entity;

	public ContactDetailThread(ChatMsgEntity entity) {
		this.entity = entity;
	}

	@Override
	public void doTask() throws JHException {
		ContactDetailHelper.getInstance().insert(entity);
	}
}
