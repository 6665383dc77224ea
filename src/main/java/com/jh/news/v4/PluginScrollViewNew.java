/*
 * parts and counts are parallel lists indexed like the children of tabs, and setTestList rebuilds
 * all three together. Each tab's click marks it through buttonSelected and moves the linked
 * ViewPager if one is set. buttonSelected records selected, marks one tab and centres it;
 * hasNew(String, int) changes a count and redraws that tab's title.
 */
package com.jh.news.v4;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.news.R;
import com.jh.news.news.model.ReturnPartDTO;
import com.jh.news.v4.newui.RedPointManagement;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab strip over a column's pager: one tab per part, the selected one marked, a tap shows
 * that part, and a tab with new items carries their count.
 */
public class PluginScrollViewNew extends HorizontalScrollView {
	/**
	 * The strip's single child, since a HorizontalScrollView holds one direct child.
	 */
	private final LinearLayout tabs;
	private final List<ReturnPartDTO> parts = new ArrayList<ReturnPartDTO>();
	/**
	 * Starts from RedPointManagement's unread count for each part.
	 */
	private final List<Integer> counts = new ArrayList<Integer>();
	private ViewPager viewPager;
	/**
	 * Kept across setTestList, so a rebuilt strip keeps its tab unless the new list is too short,
	 * in which case it resets to 0.
	 */
	private int selected;

	public PluginScrollViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabs);
	}

	public void setTestList(List<ReturnPartDTO> list) {
		parts.clear();
		parts.addAll(list);
		counts.clear();
		tabs.removeAllViews();
		for (int i = 0; i < parts.size(); i++) {
			final int index = i;
			// The layout's root must be a TextView or this cast fails.
			TextView tab = (TextView) View.inflate(getContext(), R.layout.home_tab_item, null);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonSelected(index);
					if (viewPager != null) {
						viewPager.setCurrentItem(index);
					}
				}
			});
			tabs.addView(tab);
			counts.add(RedPointManagement.getInstance().getNoReadByLevelTwo(parts.get(i).getPartId()));
			showTab(i);
		}
		if (selected >= parts.size()) {
			selected = 0;
		}
		buttonSelected(selected);
	}

	private void showTab(int i) {
		TextView tab = (TextView) tabs.getChildAt(i);
		int count = counts.get(i);
		tab.setText(count > 0 ? parts.get(i).getPartName() + " (" + count + ")" : parts.get(i).getPartName());
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void buttonSelected(int position) {
		selected = position;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == position);
		}
		final View tab = tabs.getChildAt(position);
		if (tab != null) {
			// Posted so it runs after layout, when getLeft and getWidth hold real values: a tab at
			// left 500 and width 100 in a 400-wide strip scrolls to 350, centring it; max keeps
			// early tabs at 0.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
				}
			});
		}
	}

	/** Whether the tab at this position carries new items. */
	public boolean hasNew(int position) {
		return position >= 0 && position < counts.size() && counts.get(position) > 0;
	}

	/** Sets the count of new items of the part's tab; 0 clears it. */
	public void hasNew(String partId, int count) {
		for (int i = 0; i < parts.size(); i++) {
			// Every tab with the matching id is updated; tabs with a null id are skipped.
			if (parts.get(i).getPartId() != null && parts.get(i).getPartId().equals(partId)) {
				counts.set(i, count);
				showTab(i);
			}
		}
	}

	public void scrollToFirst() {
		buttonSelected(0);
		// Jumps to the start at once; the smooth scroll posted by buttonSelected then also targets
		// 0.
		scrollTo(0, 0);
	}
}
