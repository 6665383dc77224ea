package com.jh.news.v4.newui;

/**
 * The screen in front, told that new recommendations arrived so it shows the "more" red dot.
 */
public interface RecommentsDotImpl {
	void receivedRecomments();
}
