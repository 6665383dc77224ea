package com.jh.news.com.utils;

/**
 * Scroll state the column lists share: whether a header refresh is on, whether the hot-spot
 * notice may show, and whether the list has been scrolled away from its top since the last switch.
 */
public class Configure {
	/**
	 * Static values with one copy for all column lists. Each keeps its value until something
	 * assigns it.
	 */
	public static boolean isHeaderRefreshBoolean = false;
	public static boolean hotSpotVisible = true;
	public static boolean isQieHuan = false;
}
