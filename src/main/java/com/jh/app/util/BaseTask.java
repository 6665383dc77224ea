package com.jh.app.util;

import com.jh.exception.JHException;

/**
 * A unit of background work: prepareTask runs on the main thread, doTask on a worker of a
 * ConcurrenceExcutor, then success() or fail(...) on the main thread.
 */
public abstract class BaseTask {
	/**
	 * Starts true. doTask can set it false with an error message to end in fail(String) without
	 * throwing.
	 */
	private boolean successFlag = true;
	private String errorMessage;

	public void prepareTask(Void... params) {
	}

	public abstract void doTask() throws JHException;

	public void success() {
	}

	public void fail(String errorMessage) {
	}

	/**
	 * Only the exception's message reaches fail(String), so overriding that one form covers both
	 * paths.
	 */
	public void fail(JHException e) {
		fail(e.getMessage());
	}

	public void setSuccessFlag(boolean successFlag) {
		this.successFlag = successFlag;
	}

	public boolean isSuccess() {
		return successFlag;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
