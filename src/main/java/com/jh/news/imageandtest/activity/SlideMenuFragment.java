/*
 * Fills the drawer's list with level-one columns and switches the host's content fragment when a
 * column is chosen. loadData reads the stored columns and asks the server only when none are
 * stored. A server result is stored, then shown. show picks the column to open, and showColumn
 * saves the leaving fragment's position under its parent id, builds the new fragment by
 * OrderStatus, and hands it to the host. currentPartId and partsMap are shared by these steps and
 * by the row adapter, which marks the current column as selected.
 */
package com.jh.news.imageandtest.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.login.ILoginService;
import com.jh.news.R;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.forum.ui.ForumFragment;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.praise.controller.GetFirstLevelPartTask;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.newui.RedPointManagement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The paper's drawer: the level-one columns (the stored ones, else the server's) with their
 * unread counts. A tap shows the column in the content frame, as the fragment its OrderStatus
 * names, back at the tab and row where it was left.
 */
public class SlideMenuFragment extends Fragment {
	/**
	 * The adapter reads this list; show fills it.
	 */
	private final List<SideiItemDto> columns = new ArrayList<SideiItemDto>();
	/**
	 * Where each column was left, keyed by part id; an entry is taken out when that column is
	 * opened again.
	 */
	private final Map<String, PartCurrentIndexDto> partsMap = new HashMap<String, PartCurrentIndexDto>();
	private ColumnAdapter adapter;
	/**
	 * The id of the column on screen, or null. The adapter uses it to mark the selected row.
	 */
	private String currentPartId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.slide_menu, container, false);
		ListView list = (ListView) view.findViewById(R.id.slide_menu_list);
		adapter = new ColumnAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				showColumn(columns.get(position));
			}
		});
		loadData();
		return view;
	}

	/**
	 * Null once the fragment is detached, so each use below checks it.
	 */
	private HomePaperActivity host() {
		return (HomePaperActivity) getActivity();
	}

	/** Shows the stored columns; with none stored, asks the server. */
	public void loadData() {
		List<SideiItemDto> stored = OneLevelColumnHelper.getInstance().select();
		if (stored.isEmpty()) {
			// No stored columns: ask the server with the loading view shown, and drop the current
			// column.
			getDataCacheFromNet(true, false);
		} else {
			show(stored);
		}
	}

	/**
	 * Asks the server for the columns the user may see and stores them. With showLoading the
	 * loading view covers the screen meanwhile; with keepCurrent the column shown stays.
	 */
	public void getDataCacheFromNet(final boolean showLoading, final boolean keepCurrent) {
		if (showLoading && host() != null) {
			host().Loading();
		}
		ConcurrenceExcutor.getInstance().appendTask(new GetFirstLevelPartTask(getActivity(),
				ILoginService.getIntance().isUserLogin() ? 1 : 0, null, new IAddResult() {
					@Override
					@SuppressWarnings("unchecked")
					public void success(Object parts) {
						OneLevelColumnHelper.getInstance().inserts((List<SideiItemDto>) parts);
						// Without keepCurrent the old id is dropped, so show opens the first
						// column.
						if (!keepCurrent) {
							currentPartId = null;
						}
						show((List<SideiItemDto>) parts);
					}

					@Override
					public void fail(Object object) {
						if (host() != null) {
							host().displayLoadFailLayout();
						}
					}
				}));
	}

	private void show(List<SideiItemDto> list) {
		columns.clear();
		columns.addAll(list);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (host() == null) {
			return;
		}
		// An empty list opens no column and only tells the host that loading has finished.
		if (columns.isEmpty()) {
			host().loadFinish(true);
			return;
		}
		SideiItemDto current = columns.get(0);
		for (SideiItemDto column : columns) {
			// Example: with columns A, B and C and currentPartId B, B is chosen; with no match A,
			// the first, stays.
			if (column.getPartId().equals(currentPartId)) {
				current = column;
			}
		}
		// Cleared so that showColumn rebuilds the column's fragment instead of treating it as a
		// repeat tap and only toggling the drawer.
		currentPartId = null;
		showColumn(current);
	}

	private void showColumn(SideiItemDto column) {
		HomePaperActivity host = host();
		if (host == null) {
			return;
		}
		// Tapping the column already shown just opens or closes the drawer.
		if (column.getPartId().equals(currentPartId)) {
			host.toggle();
			return;
		}
		BaseFragment old = host.getBaseFragment();
		if (old != null && old.getParentId() != null) {
			// The leaving fragment's position is saved before the new one is built. When the same
			// column is rebuilt, as in show, the entry saved here is the one removed next, so that
			// column opens where it was.
			partsMap.put(old.getParentId(), old.getCurrentPart());
		}
		PartCurrentIndexDto index = partsMap.remove(column.getPartId());
		String name = column.getPartName();
		BaseFragment fragment;
		// Styles 2, 3, 4 and 5 get their own fragments; any other value, 0 and 1 included, opens
		// the list fragment. The web fragment needs only the link and name.
		switch (column.getOrderStatus()) {
		case 2:
			fragment = new SlidiTemType_AtlasFragment(column.getPartId(), index, name, column.getHomeCount(),
					column.isIsContributor());
			break;
		case 3:
			fragment = new SlidiTemType_CardFragment(column.getPartId(), index, name, column.getHomeCount(),
					column.isIsContributor());
			break;
		case 4:
			fragment = new CustomWebviewFragment(column.getLinkUrl(), name);
			break;
		case 5:
			fragment = new ForumFragment(column.getPartId(), index, name, column.getOrderStatus(),
					column.getHomeCount(), column.isIsContributor());
			break;
		default:
			fragment = new SlidiTemType_ListFragment(column.getPartId(), index, name, column.getHomeCount(),
					column.isIsContributor());
		}
		// Set before the adapter is notified, so the new column's row is the one drawn as
		// selected.
		currentPartId = column.getPartId();
		host.switchRightFragment(fragment);
		host.setHomePaperTitle(name);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The column's new items were seen: its count is drawn again, on the main thread (the forum's
	 * refresh task calls this from its own).
	 */
	public void RemoveHews(String parentId, String partId) {
		if (adapter != null) {
			// The refresh runs on the main thread whatever thread this is called from.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	public void exit() {
		// Forgets every saved position and the current column, so the next show opens the first
		// column.
		partsMap.clear();
		currentPartId = null;
	}

	private class ColumnAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return columns.size();
		}

		@Override
		public Object getItem(int position) {
			return columns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.slide_menu_item, null);
			}
			SideiItemDto column = columns.get(position);
			((TextView) convertView.findViewById(R.id.slide_menu_name)).setText(column.getPartName());
			int count = RedPointManagement.getInstance().getNoReadByLevelOne(column.getPartId());
			TextView dot = (TextView) convertView.findViewById(R.id.slide_menu_count);
			// The unread count comes from RedPointManagement for this level-one id, and the badge
			// is hidden at 0.
			dot.setText(String.valueOf(count));
			dot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			convertView.setSelected(column.getPartId().equals(currentPartId));
			return convertView;
		}
	}
}
