package com.jh.contact.task;

/** Quits a square on the message center. */
public class QuitSquareTask extends SquareTask {
	public QuitSquareTask(String userId, String squareId, ICallBack callBack) {
		// Raw ICallBack: success and fail both receive the square id.
		super("QUIT", userId, squareId, callBack);
	}
}
