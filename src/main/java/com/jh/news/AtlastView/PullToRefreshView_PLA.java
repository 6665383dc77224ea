package com.jh.news.AtlastView;

import android.content.Context;
import android.util.AttributeSet;

import com.jh.common.about.view.PullToRefreshView;

/**
 * The pull-to-refresh frame around the picture grid (a MultiColumnListView, which scrolls as a
 * ScrollView does).
 */
public class PullToRefreshView_PLA extends PullToRefreshView {

	public PullToRefreshView_PLA(Context context, AttributeSet attrs) {
		// Only passes the constructor on; the behaviour is PullToRefreshView's.
		super(context, attrs);
	}
}
