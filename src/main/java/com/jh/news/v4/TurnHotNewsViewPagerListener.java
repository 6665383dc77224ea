package com.jh.news.v4;

import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Tells the list adapter which headline page is showing, so the carousel's timer goes on from
 * the page the user left.
 */
public class TurnHotNewsViewPagerListener implements ViewPager.OnPageChangeListener {
	private final List<?> hots;
	private final IDoTaskTurnOnPageSelected doTask;

	public interface IDoTaskTurnOnPageSelected {
		<T> void doTask(List<T> list, int position);
	}

	/**
	 * doTask must not be null; onPageSelected calls it without a check.
	 */
	public TurnHotNewsViewPagerListener(List<?> hots, IDoTaskTurnOnPageSelected doTask) {
		this.hots = hots;
		this.doTask = doTask;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Passes the list given at construction. A carousel list replaced later is not seen here.
		doTask.doTask(hots, position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
