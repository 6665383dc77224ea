/*
 * Backs a list view with contacts: notifyAddData replaces or extends the backing list and fills in
 * this adapter's scene type where a contact has none. getView binds each contact's name and head
 * image into a reused or newly inflated row. getList returns a copy, so changes to it do not reach
 * the adapter.
 */
package com.jh.market.contact.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.contact.domain.ContactDTO;
import com.jh.market.R;

/** The visitor's contact list: head and name of each contact. */
public class VisitorAdapter extends BaseAdapter {
	private final Context context;
	private final String sceneType;
	private final List<ContactDTO> list = new ArrayList<ContactDTO>();

	public VisitorAdapter(Context context, String sceneType) {
		this.context = context;
		this.sceneType = sceneType;
	}

	public void notifyAddData(List<ContactDTO> contacts) {
		notifyAddData(contacts, 1);
	}

	/** typeMode 1 shows contacts instead of the list, 2 adds them at its end; a contact without a scene is chatted with in this list's. */
	public void notifyAddData(List<ContactDTO> contacts, int typeMode) {
		// Any typeMode other than 1 keeps the current items and appends, not only 2.
		if (typeMode == 1) {
			list.clear();
		}
		if (contacts != null) {
			for (ContactDTO contact : contacts) {
				if (TextUtils.isEmpty(contact.getSceneType())) {
					// This changes the caller's own ContactDTO objects, which the list then holds.
					contact.setSceneType(sceneType);
				}
			}
			// A null list still reaches notifyDataSetChanged below, so mode 1 with null empties
			// the view.
			list.addAll(contacts);
		}
		notifyDataSetChanged();
	}

	public List<ContactDTO> getList() {
		return new ArrayList<ContactDTO>(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/** null outside the list. */
	@Override
	public ContactDTO getItem(int position) {
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView == null ? View.inflate(context, R.layout.cc_view_header_contacts, null) : convertView;
		// Unlike getItem, this does no range check, so position must come from getCount.
		ContactDTO contact = list.get(position);
		((TextView) view.findViewById(R.id.tv_user_name)).setText(contact.getName());
		ImageLoader.load(context, (ImageView) view.findViewById(R.id.header_view), contact.getUrl(), R.drawable.cc_user_header);
		return view;
	}
}
