package com.jh.common.messagecenter.protocal;

/** A packet could not be built or sent. */
public class SocketException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SocketException(String message) {
		super(message);
	}
}
