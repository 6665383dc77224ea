package com.jh.news.news.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of a column's parts, inside the drawer's swipe area; it keeps the parent from
 * taking its horizontal swipes.
 */
public class ChildViewPager extends ViewPager {

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(android.view.MotionEvent event) {
		// On the first page the parent may still take swipes, for example to open the drawer. On
		// any later page it may not.
		getParent().requestDisallowInterceptTouchEvent(getCurrentItem() != 0);
		return super.onInterceptTouchEvent(event);
	}
}
