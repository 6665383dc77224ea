package com.jh.common.bean;

/**
 * The plain answer of a managing service call.
 */
public class ReturnInfo {
	/**
	 * There are no setters, so only deserialisation fills these; a fresh instance says false and
	 * null.
	 */
	private boolean IsSuccess;
	private String Message;

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public String getMessage() {
		return Message;
	}

}
