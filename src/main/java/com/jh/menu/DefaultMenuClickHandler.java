package com.jh.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * What a bottom-menu item does when the screen's handler leaves it to the default: an item with
 * a URL opens in the browser; one without does nothing.
 */
public class DefaultMenuClickHandler {

	/** Returns true when the click was handled. */
	public boolean click(Context context, JHMenuItem item) {
		// A null or empty URL is not handled, which leaves the click to the caller.
		if (TextUtils.isEmpty(item.getURL())) {
			return false;
		}
		gotoBrowers(item, context);
		return true;
	}

	public void gotoBrowers(JHMenuItem item, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getURL()));
		// NEW_TASK lets this start from a context that is not an activity, such as the
		// application's.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
