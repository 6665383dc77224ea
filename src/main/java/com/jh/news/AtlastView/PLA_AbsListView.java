/*
 * fill rebuilds everything from the adapter. It drops all views and creates getColumnCount
 * vertical columns of equal weight in one horizontal row. For each item it asks the adapter for a
 * fresh view, measures it at the column width and adds it to the column that is currently
 * shortest. It runs on setAdapter and on every data change, so item views are never reused. The
 * items list keeps the views in adapter order; setSelectionFromTop and the scroll reports read
 * positions from it, and a scroll asked for before the first layout waits for onLayout.
 */
package com.jh.news.AtlastView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling list of an adapter's items laid out in columns: each item goes under the shortest
 * column, so items of different heights pack like a wall of pictures. Scroll reports go to an
 * OnScrollListener in the terms of a list (first visible item, visible count, total).
 */
public abstract class PLA_AbsListView extends ScrollView {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private LinearLayout row;
	private ListAdapter adapter;
	private OnScrollListener scrollListener;
	private final List<View> items = new ArrayList<View>();
	/**
	 * -1 means no waiting scroll; onLayout applies any value of zero or more and then clears it.
	 */
	private int pendingScrollY = -1;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** How many columns the items are laid out in. */
	protected abstract int getColumnCount();

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Without this, the old adapter's changes would keep rebuilding this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	/** Scrolls so that the item at position stands y pixels below the top. */
	public void setSelectionFromTop(int position, int y) {
		// Out-of-range positions are ignored; a target above the top is clamped to 0.
		if (position >= 0 && position < items.size()) {
			scrollTo(0, Math.max(0, items.get(position).getTop() - y));
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// Before the first layout the columns have no height yet: keep the offset for onLayout.
		if (getHeight() == 0 && y > 0) {
			pendingScrollY = y;
			return;
		}
		super.scrollTo(x, y);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pendingScrollY >= 0) {
			int y = pendingScrollY;
			pendingScrollY = -1;
			super.scrollTo(0, y);
		}
	}

	private void fill() {
		row.removeAllViews();
		items.clear();
		// A column count below 1 is treated as 1, which also keeps the width division below from
		// dividing by zero.
		int count = Math.max(1, getColumnCount());
		LinearLayout[] columns = new LinearLayout[count];
		int[] heights = new int[count];
		for (int i = 0; i < count; i++) {
			columns[i] = new LinearLayout(getContext());
			columns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		if (adapter != null) {
			// Before the view has a width, the screen width stands in, e.g. 1080 px over 2 columns
			// measures items 540 px wide.
			int width = getWidth() > 0 ? getWidth() / count : getResources().getDisplayMetrics().widthPixels / count;
			for (int i = 0; i < adapter.getCount(); i++) {
				// Ties go to the lowest index: heights {300, 300} pick column 0, and {300, 200}
				// pick column 1.
				int shortest = 0;
				for (int c = 1; c < count; c++) {
					if (heights[c] < heights[shortest]) {
						shortest = c;
					}
				}
				View item = adapter.getView(i, null, columns[shortest]);
				item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				heights[shortest] += item.getMeasuredHeight();
				columns[shortest].addView(item);
				items.add(item);
			}
		}
		// Reports at once so the listener sees the new total, though the new views have not been
		// laid out yet.
		reportScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollListener != null) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
				// Down and every move report touch scrolling, so the listener hears it many times
				// during one drag.
				scrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// There is no fling state: idle is reported when the finger lifts, even while the
				// scroll view keeps moving.
				scrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScroll();
	}

	private void reportScroll() {
		if (scrollListener == null) {
			return;
		}
		int top = getScrollY();
		int bottom = top + getHeight();
		int first = -1;
		int visible = 0;
		for (int i = 0; i < items.size(); i++) {
			View item = items.get(i);
			// An item counts when any part of it overlaps the viewport. Columns interleave, so the
			// visible items need not be consecutive, and visible counts overlapping items rather
			// than a range from first.
			if (item.getBottom() > top && item.getTop() < bottom) {
				if (first < 0) {
					first = i;
				}
				visible++;
			}
		}
		// With nothing visible, first is reported as 0 together with a visible count of 0.
		scrollListener.onScroll(this, Math.max(first, 0), visible, items.size());
	}
}
