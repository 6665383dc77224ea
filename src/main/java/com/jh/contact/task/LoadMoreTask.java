/*
 * Reads one page of stored direct-chat messages through ContactDetailHelper in doTask and hands it
 * to the callback from success or fail. The current user id is read when the task runs, not when
 * it is built.
 */
package com.jh.contact.task;

import java.util.Date;
import java.util.List;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.exception.JHException;

/** The stored page of a direct chat older than a date, oldest first. */
public class LoadMoreTask extends BaseTask {
	private final String userAppId, otherUserId, toUserId, sceneType;
	private final int userStatus, size;
	private final Date before;
	private final ICallBack<List<ChatMsgEntity>> callBack;
	private List<ChatMsgEntity> page;

	public LoadMoreTask(String userAppId, String otherUserId, String toUserId, int userStatus, String sceneType,
			Date before, int size, ICallBack<List<ChatMsgEntity>> callBack) {
		this.userAppId = userAppId;
		this.otherUserId = otherUserId;
		this.toUserId = toUserId;
		this.userStatus = userStatus;
		this.sceneType = sceneType;
		this.before = before;
		this.size = size;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		page = ContactDetailHelper.getInstance().queryAdviewsChatMsg(ContextDTO.getCurrentUserId(), userAppId,
				otherUserId, toUserId, userStatus, sceneType, before, size);
	}

	@Override
	public void success() {
		callBack.success(page);
	}

	@Override
	public void fail(JHException e) {
		// callBack is used without a null check, so a callback must be given; on failure it
		// receives page, which stays null if the query threw.
		callBack.fail(page);
	}
}
