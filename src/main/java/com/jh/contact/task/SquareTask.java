/*
 * Sends a command as headers with an empty body through the SocketApi built from the app context,
 * tagged XNS_SQUARE, with the user as sender and the square as receiver. The callback gets only
 * the square id, because success here means just that sendMessage returned without throwing.
 */
package com.jh.contact.task;

import java.util.HashMap;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.exception.JHException;

/** Sends a square command (JOIN, QUIT) for a user over the message center; its answer comes to SquareMessageHandler. */
abstract class SquareTask extends BaseTask {
	private final String cmd;
	private final String userId;
	private final String squareId;
	private final ICallBack callBack;

	SquareTask(String cmd, String userId, String squareId, ICallBack callBack) {
		this.cmd = cmd;
		this.userId = userId;
		this.squareId = squareId;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		String appId = AppSystem.getInstance().getAppId();
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("xns", "XNS_SQUARE");
		headers.put("cmd", cmd);
		headers.put("fromuid", userId);
		headers.put("touid", squareId);
		headers.put("appid", appId);
		// Only runtime exceptions from the send are caught and rewrapped, so such a failure
		// reaches fail and the callback also receives the square id.
		try {
			SocketApi.getInstance(AppSystem.getInstance().getContext()).sendMessage(userId, appId, headers, "");
		} catch (RuntimeException e) {
			throw new JHException(e);
		}
	}

	@Override
	public void success() {
		super.success();
		if (callBack != null) {
			callBack.success(squareId);
		}
	}

	@Override
	public void fail(JHException e) {
		super.fail(e);
		if (callBack != null) {
			callBack.fail(squareId);
		}
	}
}
