/*
 * Forwards two of ViewPager's three page-change callbacks to the one IDoTaskOnPageSelected given
 * to setDoTask; scroll offsets are dropped, and while no target is set every event is ignored.
 */
package com.jh.news.v4;

import android.support.v4.view.ViewPager;

/**
 * Passes a column pager's page changes to its fragment.
 */
public class MainViewPagerLisener implements ViewPager.OnPageChangeListener {
	private IDoTaskOnPageSelected doTask;

	public interface IDoTaskOnPageSelected {
		void doTaskOnPageSelected(int position);

		void doTaskonPageScrollStateChanged(int state);
	}

	public void setDoTask(IDoTaskOnPageSelected doTask) {
		this.doTask = doTask;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (doTask != null) {
			doTask.doTaskOnPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (doTask != null) {
			doTask.doTaskonPageScrollStateChanged(state);
		}
	}
}
