package com.jinhe.goldappInterface.interfaces;

import android.content.Context;

/**
 * The gold component opens the user's red-envelope view.
 */
public interface IstartRedPaperView {
	/**
	 * userId selects whose envelopes are shown; the context opens the view.
	 */
	void startRedPaperView(Context context, String userId);
}
