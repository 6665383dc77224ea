package com.jh.news.news.model;

/** The paper home's own callback for pushed news. */
public interface INewsArriveForHomePaperActivityOnly {
	/**
	 * Takes the same parent and part ids as INewsArrive.hasNews.
	 */
	void hasNewsForHomePaperActivityOnly(String parentId, String partId);
}
