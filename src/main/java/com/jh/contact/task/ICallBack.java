package com.jh.contact.task;

/** A task's answer, on the main thread. */
public interface ICallBack<T> {
	void success(T t);

	/**
	 * fail also receives a T. SnsTask passes null there when the request or the parse threw.
	 */
	void fail(T t);
}
