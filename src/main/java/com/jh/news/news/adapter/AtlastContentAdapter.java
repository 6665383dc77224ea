/*
 * Binds each ReturnNewsDTO to a recycled atlas_list_item cell, and the list can be swapped through
 * notifyDataSetChanged(List). A tap goes through LimitReadManager with a
 * NewsLimitReadCallbackImpl. Its gotoNewsContent opens a one-item AtlasContentActivity, then sets
 * status 4 both in memory and in PartListDBHelper. The context must be an Activity, since open
 * casts it.
 */
package com.jh.news.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.news.R;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.callback.IGotoContentNotifyListCallback;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of the picture column: picture and title of each news item, the title grey once read.
 * A tap opens the pictures through the read check, marks the item read and tells the callback.
 */
public class AtlastContentAdapter extends BaseAdapter {
	private Context context;
	private List<ReturnNewsDTO> dataList;
	private IGotoContentNotifyListCallback callback;

	public AtlastContentAdapter(Context context, List<ReturnNewsDTO> dataList, IGotoContentNotifyListCallback callback) {
		this.context = context;
		this.dataList = dataList;
		this.callback = callback;
	}

	public List<ReturnNewsDTO> getDataList() {
		return dataList;
	}

	public void notifyDataSetChanged(List<ReturnNewsDTO> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as no cells.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.atlas_list_item, parent, false);
		}
		final ReturnNewsDTO dto = dataList.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.atlas_item_image);
		TextView title = (TextView) convertView.findViewById(R.id.atlas_item_title);
		title.setText(dto.getTitle());
		// A row counts as read if its in-memory status is 4 or the database holds 4 for its id, so
		// a read mark written elsewhere shows after a redraw.
		boolean read = dto.getStatus() == 4 || PartListDBHelper.getInstance().getNewsModifyType(dto.getNewsId()) == 4;
		title.setTextColor(Color.parseColor(read ? "#999999" : "#333333"));
		String url = dto.getNewsPhotoURL();
		// When the news photo URL is empty, the picture falls back to the address of the item's
		// photos. A URL still null is passed to the loader as an empty string.
		if (TextUtils.isEmpty(url) && dto.getPhotos() != null) {
			url = dto.getPhotos().getPhotoAdress();
		}
		ImageLoader.load(context, image, url == null ? "" : url, R.drawable.placeholder_u7_normal);
		// The listener is set again on each bind because a recycled cell would otherwise keep the
		// previous item's dto.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(dto);
			}
		});
		return convertView;
	}

	private void open(ReturnNewsDTO dto) {
		final Activity activity = (Activity) context;
		LimitReadManager manager = new LimitReadManager(activity);
		// Only gotoNewsContent is overridden; every other outcome of the read check goes to
		// NewsLimitReadCallbackImpl's own handling.
		manager.setNewsLimitReadCallback(new NewsLimitReadCallbackImpl(activity) {
			@Override
			public void gotoNewsContent(ReturnNewsDTO news, PartDTO part) {
				List<ReturnNewsDTO> items = new ArrayList<ReturnNewsDTO>();
				items.add(news);
				AtlasContentActivity.ShowAtlasContentActivity(activity, 0, items, false, 0,
						AtlasContentActivity.AtlasType.Image, 0, null, -1);
				news.setStatus(4);
				PartListDBHelper.getInstance().updateNewsStatusType(news.getNewsId());
				notifyDataSetChanged();
				if (callback != null) {
					callback.notifyPagerData();
				}
			}
		});
		// No part is passed, so gotoNewsContent receives null for it.
		manager.clickToReadNews(dto, null);
	}
}
