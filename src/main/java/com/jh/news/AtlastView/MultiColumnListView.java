package com.jh.news.AtlastView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picture column's grid: two columns of cells of their own heights.
 */
public class MultiColumnListView extends PLA_AbsListView {

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getColumnCount() {
		// Fixed at two. fill() treats any value under 1 as 1.
		return 2;
	}
}
