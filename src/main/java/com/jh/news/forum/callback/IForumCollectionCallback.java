package com.jh.news.forum.callback;

/**
 * Told when a post has been added to the user's favourites.
 */
public interface IForumCollectionCallback {
	/**
	 * The forum adapter redraws all its rows when this is called.
	 */
	void collectionSuccess();
}
