/*
 * Callback that passes back a single integer id.
 */
package com.jh.news.forum.callback;

/**
 * 返回活动预约id
 */
public interface YueLoadIdInterfave {
	void returnLoadId(int id);
}
