package com.jh.news.forum.callback;

import com.jh.news.forum.bean.NewsInfoDto;

/**
 * Receives the outcome of a news-info query: the parsed NewsInfoDto or a failure.
 */
public interface QueryNewsInfoCallback {
	//请求成功
	void onSuccess(NewsInfoDto newsInfo);
	//请求失败
	void onFailed();
}
