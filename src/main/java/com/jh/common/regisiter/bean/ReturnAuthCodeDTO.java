/*
 * The fields keep the server's capitalised names; any that are missing from the answer stay false,
 * null and 0.
 */
package com.jh.common.regisiter.bean;

/**
 * The answer of NewAccountGenAuthCodePhoneWithPic.
 */
public class ReturnAuthCodeDTO {
	private boolean IsSuccess;
	private String Message;
	private int StatusCode;

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public String getMessage() {
		return Message;
	}

	public int getStatusCode() {
		return StatusCode;
	}
}
