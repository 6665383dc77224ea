/*
 * Pages are cached by position in views. destroyItem only detaches a page, so instantiateItem
 * reattaches the same view later. setPrimaryItem calls loadPart once per page, recorded in loaded,
 * and only when the shown object is the cached view for that position. resetData clears both maps,
 * so every page is rebuilt and loaded again. getItemPosition reports cached views as unchanged and
 * all others as gone, so the pager rebuilds its pages after a reset and notifyDataSetChanged.
 */
package com.jh.news.news.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jh.news.R;
import com.jh.news.v4.PartDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page per part of a column, inflated from the layout setViewId gives and kept for
 * getView(position). A page asks ILoadProNextPartInfo for its data the first time it is shown.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private final Map<Integer, View> views = new HashMap<Integer, View>();
	private final Map<Integer, Boolean> loaded = new HashMap<Integer, Boolean>();
	protected List<PartDTO> parts;
	protected Context context;
	private int viewId;
	private ILoadProNextPartInfo loadInfo;

	public static interface ILoadProNextPartInfo {
		public void loadPart(int position, View view);
	}

	public ViewPagerAdapter(List<PartDTO> parts, Context context) {
		this.parts = parts;
		this.context = context;
	}

	public void setParts(List<PartDTO> parts) {
		this.parts = parts;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	public void setLoadInfo(ILoadProNextPartInfo loadInfo) {
		this.loadInfo = loadInfo;
	}

	public View getView(int position) {
		return views.get(position);
	}

	/** Drops every page, so each is built and loaded again; the pager shows position next. */
	public void resetData(ViewGroup pager, int position) {
		for (View view : views.values()) {
			pager.removeView(view);
		}
		views.clear();
		loaded.clear();
	}

	@Override
	public int getCount() {
		return parts == null ? 0 : parts.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		if (view == null) {
			// setViewId must be called before the first page is built. The loading view starts
			// visible when the layout has one.
			view = View.inflate(context, viewId, null);
			View loading = view.findViewById(R.id.vpItemLoading);
			if (loading != null) {
				loading.setVisibility(View.VISIBLE);
			}
			views.put(position, view);
		}
		// A cached page may still be attached when the pager asks for it again, and adding a view
		// that already has a parent would throw.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// A null entry means the page has not been loaded yet, and the identity check skips a
		// stale object left over from before a reset.
		if (loadInfo != null && loaded.get(position) == null && object == views.get(position)) {
			loaded.put(position, true);
			loadInfo.loadPart(position, (View) object);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return views.containsValue(object) ? POSITION_UNCHANGED : POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
