package com.jh.news.v4;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * The headline carousel at the top of a part's list; its swipes stay its own.
 */
public class TurnViewPager extends ViewPager {

	public TurnViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Asks every parent not to intercept, so the list and the column pager leave horizontal
		// swipes to the carousel.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(event);
	}
}
