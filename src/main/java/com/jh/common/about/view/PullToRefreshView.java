package com.jh.common.about.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list container that refreshes when pulled down (header) and loads more when pulled up
 * (footer); the load tasks tell it when they are done.
 */
public class PullToRefreshView extends LinearLayout {
	private boolean headerRefreshing;
	private boolean footerRefreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
	}
}
