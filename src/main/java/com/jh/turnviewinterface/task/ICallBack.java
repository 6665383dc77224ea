/*
 * A task's outcome, passed to success or fail as a value of type T.
 */
package com.jh.turnviewinterface.task;

public interface ICallBack<T> {
	void success(T t);

	void fail(T t);
}
