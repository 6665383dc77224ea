package com.jh.news.v4;

import android.content.Context;

import com.jh.news.news.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * The pages of a paper column's parts.
 */
public class HomeViewPagerAdapter extends ViewPagerAdapter {

	public HomeViewPagerAdapter(List<PartDTO> parts, Context context) {
		// All page behaviour comes from ViewPagerAdapter; this class adds nothing.
		super(parts, context);
	}
}
