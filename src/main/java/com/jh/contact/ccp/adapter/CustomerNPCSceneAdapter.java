/*
 * Shows scenes as plain text rows holding each scene's name. updateListView swaps in a new list
 * and returns it, so a caller can keep the same reference the adapter draws from.
 */
package com.jh.contact.ccp.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jh.contact.domain.SceneDTO;

/** The customer-service scenes, by name. */
public class CustomerNPCSceneAdapter extends BaseAdapter {
	private final Context context;
	private List<SceneDTO> list;

	public CustomerNPCSceneAdapter(Context context, List<SceneDTO> list) {
		this.context = context;
		// A null list becomes an empty list, so the adapter is usable at once.
		this.list = list == null ? new ArrayList<SceneDTO>() : list;
	}

	/** Shows list; the list it now shows. */
	public List<SceneDTO> updateListView(List<SceneDTO> list) {
		// The given list is kept by reference, not copied, so later changes to it show after the
		// next notifyDataSetChanged.
		this.list = list == null ? new ArrayList<SceneDTO>() : list;
		notifyDataSetChanged();
		// The return value is the list actually held, which is a new empty list when null was
		// passed.
		return this.list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SceneDTO getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		view.setPadding(30, 30, 30, 30);
		view.setText(list.get(position).getSceneName());
		return view;
	}
}
