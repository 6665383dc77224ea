package com.jh.contact.task;

/** Joins a square on the message center. */
public class JoinSquareTask extends SquareTask {
	/**
	 * Raw ICallBack: success and fail both receive the square id.
	 */
	public JoinSquareTask(String userId, String squareId, ICallBack callBack) {
		super("JOIN", userId, squareId, callBack);
	}
}
