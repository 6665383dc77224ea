/*
 * Wraps one content view between a header bar, added in the constructor, and a footer bar, added
 * after inflation; both bars stay at zero height until pulled. Touches are intercepted only when
 * the content is scrolled to its top or bottom. The bars then grow with half the finger's travel,
 * and releasing past barHeight starts a refresh and calls the matching listener. The owner must
 * end each refresh with onHeaderRefreshComplete or onFooterRefreshComplete, since no pull is taken
 * while one is running.
 */
package com.jh.common.about.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A list container that refreshes when pulled down (header) and loads more when pulled up
 * (footer); the load tasks tell it when they are done.
 */
public class PullToRefreshView extends LinearLayout {
	private boolean headerRefreshing;
	private boolean footerRefreshing;
	private boolean noAddMore;
	private boolean noRefresh;
	private boolean footViewVisible = true;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private final LinearLayout header;
	private final LinearLayout footer;
	private final TextView headerText;
	private final TextView updatedText;
	private final TextView footerText;
	private final ProgressBar headerProgress;
	private final ProgressBar footerProgress;
	/**
	 * 56dp in pixels: both the pull distance that arms a refresh and the bar height while
	 * refreshing.
	 */
	private final int barHeight;
	/**
	 * Minimum finger travel before a move counts as a pull, so taps and small jitters reach the
	 * content.
	 */
	private final int touchSlop;
	private float downY;
	/** 1 while the header is pulled, 2 while the footer is pulled, 0 otherwise. */
	private int pulling;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
				getResources().getDisplayMetrics());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = bar(context);
		headerProgress = (ProgressBar) header.getChildAt(0);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		headerText = new TextView(context);
		updatedText = new TextView(context);
		updatedText.setVisibility(GONE);
		texts.addView(headerText);
		texts.addView(updatedText);
		header.addView(texts);
		footer = bar(context);
		footerProgress = (ProgressBar) footer.getChildAt(0);
		footerText = new TextView(context);
		footer.addView(footerText);
		// Index 0 puts the header above the children that inflation adds afterwards.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private static LinearLayout bar(Context context) {
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(context);
		progress.setVisibility(GONE);
		bar.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The wrapped view takes the room between header and footer.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				params.height = 0;
				params.weight = 1;
			}
		}
		// The footer is attached only here, after inflation, so the footer calls rely on the view
		// coming from a layout.
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * Returns the first child that is neither bar; a second content child would be ignored by the
	 * edge checks.
	 */
	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child != footer) {
				return child;
			}
		}
		return null;
	}

	protected boolean atTop() {
		View view = content();
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			// An empty list counts as at top; otherwise the first row must be fully shown below
			// the top padding.
			return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		if (view instanceof ScrollView) {
			return view.getScrollY() == 0;
		}
		// Any other content type always counts as at top, so a pull down is always possible over
		// it, while atBottom answers false for it.
		return true;
	}

	protected boolean atBottom() {
		View view = content();
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			int count = list.getCount();
			// Needs a non-empty list whose last row is visible and ends inside the list's height.
			return count > 0 && list.getLastVisiblePosition() == count - 1
					&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight();
		}
		if (view instanceof ScrollView) {
			ScrollView scroll = (ScrollView) view;
			return scroll.getChildCount() > 0
					&& scroll.getScrollY() + scroll.getHeight() >= scroll.getChildAt(0).getHeight();
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While a refresh runs, all touches go to the content and no new pull can start.
		if (headerRefreshing || footerRefreshing) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = event.getY() - downY;
			// A pull down needs refresh to be allowed and the top reached; a pull up also needs
			// the footer shown and a footer listener set. Once pulling is set it stays set until
			// the next down, and returning true takes the gesture from the content.
			if (dy > touchSlop && !noRefresh && atTop()) {
				pulling = 1;
			} else if (dy < -touchSlop && !noAddMore && footViewVisible && footerListener != null
					&& atBottom()) {
				pulling = 2;
			}
			return pulling != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pulling == 0) {
			return super.onTouchEvent(event);
		}
		// Half the finger's travel from the down point; with barHeight at 112 pixels, a 230-pixel
		// drag gives 115, enough to arm a refresh.
		int distance = (int) Math.abs(event.getY() - downY) / 2;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (pulling == 1) {
				setBarHeight(header, distance);
				headerText.setText(distance >= barHeight ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else {
				setBarHeight(footer, distance);
				footerText.setText(distance >= barHeight ? R.string.pull_to_refresh_footer_release_label
						: R.string.pull_to_refresh_footer_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pulled = pulling;
			pulling = 0;
			// Only a release past barHeight refreshes; a cancel or a short pull collapses the bar.
			if (distance >= barHeight && event.getAction() == MotionEvent.ACTION_UP) {
				if (pulled == 1) {
					headerRefreshing();
				} else {
					footerRefreshing();
				}
			} else {
				setBarHeight(pulled == 1 ? header : footer, 0);
			}
			return true;
		default:
			return true;
		}
	}

	private static void setBarHeight(View bar, int height) {
		LayoutParams params = (LayoutParams) bar.getLayoutParams();
		params.height = height;
		bar.setLayoutParams(params);
	}

	/** Shows the header as refreshing and tells the header listener, as a pull down does. */
	public void headerRefreshing() {
		headerRefreshing = true;
		setBarHeight(header, barHeight);
		headerProgress.setVisibility(VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	/**
	 * Reached only from a completed pull up, unlike the public headerRefreshing.
	 */
	private void footerRefreshing() {
		footerRefreshing = true;
		setBarHeight(footer, barHeight);
		footerProgress.setVisibility(VISIBLE);
		footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
	}

	/**
	 * Clears the flag so touches are intercepted again, and collapses the header.
	 */
	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		headerProgress.setVisibility(GONE);
		setBarHeight(header, 0);
	}

	public void onHeaderRefreshComplete(Date lastUpdated) {
		// Shown as month-day and 24-hour time in the default locale before the header collapses.
		setLastUpdated(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(lastUpdated));
		onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		footerProgress.setVisibility(GONE);
		setBarHeight(footer, 0);
	}

	/** The time of the last refresh, shown under the header's label. */
	public void setLastUpdated(String lastUpdated) {
		// Null or empty hides the line; otherwise the label resource is put in front of the text.
		if (lastUpdated == null || lastUpdated.length() == 0) {
			updatedText.setVisibility(GONE);
		} else {
			updatedText.setText(getContext().getString(R.string.pull_to_refresh_pull_label_time) + lastUpdated);
			updatedText.setVisibility(VISIBLE);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/** True when the list has no more to load: a pull up does nothing. */
	public void setNoAddMore(boolean noAddMore) {
		this.noAddMore = noAddMore;
	}

	/** True when a pull down does nothing. */
	public void setNoRefresh(boolean noRefresh) {
		this.noRefresh = noRefresh;
	}

	public void setFootViewVisible(boolean visible) {
		footViewVisible = visible;
		// Hiding also ends any running footer refresh and collapses the footer, since no pull up
		// can start while it is hidden.
		if (!visible) {
			onFooterRefreshComplete();
		}
	}
}
