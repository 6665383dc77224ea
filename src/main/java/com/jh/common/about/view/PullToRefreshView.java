package com.jh.common.about.view;

import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.contact.util.DateUtil;

/**
 * A vertical layout around a list: pulling down at the list's top runs the header listener,
 * pulling up at its bottom the footer listener, each until its refresh is completed.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL = 60;
	private final TextView header;
	private final TextView footer;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean noRefresh, noAddMore, refreshing;
	private float downY;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = label(context, "下拉加载更多");
		footer = label(context, "加载更多");
		addView(header);
	}

	private TextView label(Context context, String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(GONE);
		return label;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(footer);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) { headerListener = listener; }
	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) { footerListener = listener; }
	public void setNoAddMore(boolean noAddMore) { this.noAddMore = noAddMore; }
	public void setNoRefresh(boolean noRefresh) { this.noRefresh = noRefresh; }
	public void setFootViewVisible(boolean visible) { footer.setVisibility(visible ? VISIBLE : GONE); }

	public void onHeaderRefreshComplete(Date date) {
		refreshing = false;
		header.setText("更新于 " + DateUtil.formatDateTime(date));
		header.setVisibility(GONE);
	}

	public void onHeaderRefreshComplete() {
		onHeaderRefreshComplete(new Date());
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footer.setText("加载更多");
	}

	private AbsListView list() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				return (AbsListView) getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			AbsListView list = list();
			float dy = event.getY() - downY;
			if (list != null && dy > PULL && !noRefresh && headerListener != null && !list.canScrollVertically(-1)) {
				refreshing = true;
				header.setText("加载中…");
				header.setVisibility(VISIBLE);
				headerListener.onHeaderRefresh(this);
			} else if (list != null && dy < -PULL && !noAddMore && footerListener != null && !list.canScrollVertically(1)) {
				refreshing = true;
				footer.setText("加载中…");
				footerListener.onFooterRefresh(this);
			}
		}
		return false;
	}
}
