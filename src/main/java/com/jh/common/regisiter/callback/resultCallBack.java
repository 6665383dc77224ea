package com.jh.common.regisiter.callback;

/**
 * The outcome of a registration request.
 */
public interface resultCallBack<T> {
	void success(T result);

	void failed(String message);

	/**
	 * Failure carrying the server's status code; the other failure carries none.
	 */
	void failed(String message, int statusCode);
}
