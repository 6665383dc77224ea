package com.jh.news.com.utils;

import android.app.Activity;
import android.view.Display;

public class Utils {

	/** The activity's display, which tells the screen's width and height. */
	public static Display getScreenWidthAndHeight(Activity activity) {
		// Returns the Display, not a size; read the width and height from it.
		return activity.getWindowManager().getDefaultDisplay();
	}
}
