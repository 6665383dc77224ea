/*
 * Shows a list of contacts as plain text rows holding each name. A null list is replaced by an
 * empty one, so getCount works before any data is supplied.
 */
package com.jh.contact.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.contact.domain.ContactDTO;

/** A square's comperes, by name. */
public class CompereAdapter extends BaseAdapter {
	private final Context context;
	private List<ContactDTO> list;

	public CompereAdapter(Context context, List<ContactDTO> list) {
		this.context = context;
		// A null list becomes an empty list, so getCount returns 0 instead of throwing.
		this.list = list == null ? new ArrayList<ContactDTO>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ContactDTO getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as a TextView and only its text changes.
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		view.setPadding(30, 30, 30, 30);
		view.setText(list.get(position).getName());
		return view;
	}
}
