package com.jh.news.limit.callback;

/**
 * Told after a news item was opened (or marked read) so the list redraws it.
 */
public interface IGotoContentNotifyListCallback {
	/**
	 * Called after the item's read status has been stored.
	 */
	void notifyPagerData();
}
