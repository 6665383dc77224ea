/*
 * Looks up the theme index stored through CommonUtils, turns it into a style resource, and applies
 * that style to an activity.
 */
package com.jh.style;

import android.app.Activity;
import android.content.Context;

import com.jh.common.app.util.CommonUtils;
import com.pelmedor.commonlib.R;

public class ThemeSetting {

	
	public static void setTheme(Activity activity) {
		activity.setTheme(getThemeId(activity));
	}
	
	public static int getThemeId(Context context) {
		int themeIndex = CommonUtils.getThemeIndex(context);
		
		switch (themeIndex) {
		case 1:
			return R.style.ThemeRed;
		case 2:
			return R.style.ThemeGreen;
		case 3:
			return R.style.ThemeBlue;
		case 4:
			return R.style.ThemeBlack;
		// Index 1 and any unlisted value, such as 0 or 5, both give ThemeRed.
		default:
			return R.style.ThemeRed;
		}
		
	}
}
