package com.jh.turnview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A slower scroller for a ViewPager, so the carousel glides from page to page.
 */
public class ViewPagerScroller extends Scroller {
	private static final int SCROLL_DURATION = 1000;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The requested duration is ignored; every scroll takes 1000 ms.
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}

	/**
	 * This form is overridden too, because it would otherwise use Scroller's default duration.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
	}

	/**
	 * Puts this scroller in the pager's place (its private mScroller).
	 */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			// Found by name. If the field is missing or can't be set, the exception is printed and
			// the pager keeps its own scroller.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
