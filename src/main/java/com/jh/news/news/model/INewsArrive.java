package com.jh.news.news.model;

/** Told when pushed news arrives for a column. */
public interface INewsArrive {
	/**
	 * Called with the column (parentId) and the part (partId) the pushed news is for.
	 */
	void hasNews(String parentId, String partId);
}
