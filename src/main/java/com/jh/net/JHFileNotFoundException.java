package com.jh.net;

/**
 * A file that was to be read is not there.
 */
public class JHFileNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is the path. It is unchecked, so callers need not declare it.
	 */
	public JHFileNotFoundException(String path) {
		super(path);
	}
}
