package com.jh.exception;

/**
 * The framework's checked exception: a task that throws it ends in fail(message).
 */
public class JHException extends Exception {

	private static final long serialVersionUID = 1L;

	public JHException() {
		super();
	}

	public JHException(String message) {
		super(message);
	}

	public JHException(Exception e) {
		// The cause's message becomes this exception's message; e must not be null.
		super(e.getMessage(), e);
	}
}
