package com.jh.common.about.activity;

/** The feedback screen's settings: whether its notifications sound and light. */
public class FeedBackActivityNew {
	/**
	 * Static, so the setting is shared by the whole process. Starts true.
	 */
	public static boolean soundAndLED = true;
}
