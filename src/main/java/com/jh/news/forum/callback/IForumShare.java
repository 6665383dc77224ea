package com.jh.news.forum.callback;

import com.jh.news.news.model.ReturnNewsDTO;

/**
 * Share of a forum post, handed from the fragment to the list adapter.
 */
public interface IForumShare {
	void shareForum(ReturnNewsDTO news, String imageUrl);

	/**
	 * The adapter calls this before the action sheet opens.
	 */
	void dismissShare();
}
