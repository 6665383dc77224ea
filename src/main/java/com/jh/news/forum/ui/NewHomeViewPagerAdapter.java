/*
 * Supplies page data for NewViewPagerAdapter from a list of PartDTO: the page count, each page's
 * category id taken from its part, one parent id shared by every page, and the host Activity,
 * which is also the Context the base class inflates pages with.
 */
package com.jh.news.forum.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jh.news.v4.PartDTO;

import java.util.List;

public class NewHomeViewPagerAdapter extends NewViewPagerAdapter {

	private List<PartDTO> parts;
	private Activity context;
	private String firstPartId;
	public NewHomeViewPagerAdapter(List<PartDTO> parts, Activity context, String firstPartId) {
		this.context = context;
		this.parts = parts;
		this.firstPartId = firstPartId;
	}

	/**
	 * 设置 版数据
	 * @param parts
	 */
	public void setParts(List<PartDTO> parts) {
		// Replaces the list reference only; the pager sees the new count after
		// notifyDataSetChanged.
		this.parts = parts;
	}

	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	public Object instantiateItem(View container, int position) {
		return super.instantiateItem(container, position);
	}

	public int getCount() {
		return parts == null ? 0 : parts.size();
	}

	@Override
	public String getCategoryId(int position) {
		// Assumes parts is non-null and position lies within it.
		return parts.get(position).getPartId();
	}

	@Override
	public String getParentCategoryId(int position) {
		return firstPartId;
	}

	@Override
	public Activity getParentActivity() {
		return context;
	}
	public Context getContext() {
		return context;
	}
}
