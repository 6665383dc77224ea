package com.jh.news.v4.newui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.R;

import java.util.List;

/**
 * The tiles of the grid home, one per level-one column, three to a row and as high as wide. A
 * column with unread news shows its count, or a dot when none is known.
 */
public class MyGridViewAdapterVertical extends BaseAdapter {
	private Context context;
	private List<SideiItemDto> list;
	private DisplayMetrics dm;

	public MyGridViewAdapterVertical(Context context, List<SideiItemDto> list, DisplayMetrics dm) {
		this.context = context;
		this.list = list;
		this.dm = dm;
	}

	public void overloadedData(List<SideiItemDto> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_vertical_item, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dm.widthPixels / 3));
		}
		SideiItemDto item = list.get(position);
		((TextView) convertView.findViewById(R.id.grid_item_name)).setText(item.getPartName());
		TextView count = (TextView) convertView.findViewById(R.id.grid_item_count);
		if (item.isUpToDate()) {
			count.setText(item.getNoReadCount() > 0 ? String.valueOf(item.getNoReadCount()) : "");
			count.setVisibility(View.VISIBLE);
		} else {
			count.setVisibility(View.GONE);
		}
		return convertView;
	}
}
