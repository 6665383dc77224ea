package com.jh.turnview.interfaces;

import android.content.Context;

import com.jh.turnview.TurnViewPic;
import com.jh.turnviewinterface.ITurnViewPager;

/**
 * The screens' way to the carousels. It keeps nothing itself: every instance reaches the one
 * TurnViewPic, so all see the same pagers and items.
 */
public class GetTurnViewData {
	private static GetTurnViewData instance;

	/**
	 * Synchronized so that two threads making the first call at once still get one shared
	 * instance.
	 */
	public static synchronized GetTurnViewData getInstance() {
		if (instance == null) {
			instance = new GetTurnViewData();
		}
		return instance;
	}

	/**
	 * All arguments go to TurnViewPic unchanged; this class adds nothing of its own.
	 */
	public void initTurnView(Context context, int posType, String posBizId, int partNum, boolean isRefresh) {
		getTurnViewPic().initTurnView(context, posType, posBizId, partNum, isRefresh);
	}

	public ITurnViewPager getTurnView(String partId) {
		return getTurnViewPic().getTurnView(partId);
	}

	/**
	 * A new lookup on every call, so no caller holds a stale copy.
	 */
	public TurnViewPic getTurnViewPic() {
		return TurnViewPic.getInstance();
	}
}
