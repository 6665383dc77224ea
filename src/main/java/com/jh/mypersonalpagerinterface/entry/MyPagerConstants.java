package com.jh.mypersonalpagerinterface.entry;

/** Which entries the personal page shows, and its default head icon. */
public class MyPagerConstants {
	/**
	 * Shared static values that the personal page reads. They start false and 0 until set.
	 */
	public static boolean showMyInfoFlag;
	public static boolean showMyOrderFlag;
	public static boolean showMyAccountFlag;
	public static int defaultHeadIcon;
}
