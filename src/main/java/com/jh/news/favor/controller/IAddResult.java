package com.jh.news.favor.controller;

/**
 * Result of a background load: success with what was loaded, or fail with what failed.
 */
public interface IAddResult {
	/**
	 * Called with the loaded data, which the caller casts to the type it asked for.
	 */
	void success(Object object);

	void fail(Object object);
}
