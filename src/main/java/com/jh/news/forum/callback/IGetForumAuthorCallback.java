package com.jh.news.forum.callback;

/**
 * Told on the main thread once the posts' author info is loaded.
 */
public interface IGetForumAuthorCallback {
	/**
	 * Rows then read the loaded authors through GetForumAuthorInfoTask.getAuthor.
	 */
	void getForumAuthorInfo();
}
