/*
 * Turns a list of ShareInfo into grid cells inflated from share_list_item, each with an icon
 * button and a name. The list is held by reference, so the count and the items follow whatever the
 * caller holds. Button clicks go by position to the ImageButtonClick given to setButtonClick. That
 * field is read when a click happens, so it can be set after the cells exist.
 */
package com.jh.common.share;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jh.common.app.activity.R;

/**
 * The share panel's grid: one icon button and label for each target.
 */
public class ShareAdapter extends BaseAdapter {

	public interface ImageButtonClick {
		void click(int position);
	}

	private final Context context;
	private final List<ShareInfo> shareInfos;
	private ImageButtonClick buttonClick;

	public ShareAdapter(Context context, List<ShareInfo> shareInfos) {
		this.context = context;
		this.shareInfos = shareInfos;
	}

	public void setButtonClick(ImageButtonClick buttonClick) {
		this.buttonClick = buttonClick;
	}

	@Override
	public int getCount() {
		return shareInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return shareInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused. Every view in it is set again below, so nothing of the
		// previous target remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.share_list_item, parent, false);
		}
		ShareInfo info = shareInfos.get(position);
		ImageButton button = (ImageButton) convertView.findViewById(R.id.btn_share_grid);
		// A drawable takes precedence; resId is used only when no drawable is set.
		if (info.getResDrawable() != null) {
			button.setImageDrawable(info.getResDrawable());
		} else {
			button.setImageResource(info.getResId());
		}
		((TextView) convertView.findViewById(R.id.text_share_name)).setText(info.getAppName());
		// A new listener is bound for each position, so a recycled cell never reports the position
		// it had before.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks that come before setButtonClick are ignored.
				if (buttonClick != null) {
					buttonClick.click(position);
				}
			}
		});
		return convertView;
	}
}
