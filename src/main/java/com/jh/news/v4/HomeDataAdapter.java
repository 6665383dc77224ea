/*
 * Feeds a list view from a PartDTO. When hasHots is true, getCount, getItem and getItemViewType
 * all shift positions by one so that row 0 can be the carousel. The carousel TurnViewPager is
 * built once in getView and reused after that; setDataList pushes new hot spots into its adapter.
 * Page changes in the carousel come back through doTask and go on to the IRefreshCurrentIndex
 * listener.
 */
package com.jh.news.v4;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.common.utils.DateUtils;
import com.jh.news.R;
import com.jh.news.news.model.ReturnNewsDTO;

import java.util.List;

/**
 * The rows of a part in the list column. When the part has hot spots, row 0 is the headline
 * carousel (getItem(0) is the hot spot list) and the default news follow.
 */
public class HomeDataAdapter extends BaseAdapter implements TurnHotNewsViewPagerListener.IDoTaskTurnOnPageSelected {
	private final Context context;
	private PartDTO part;
	/**
	 * Created the first time row 0 is drawn, then kept for the adapter's life, even when a later
	 * part has no hot spots.
	 */
	private TurnViewPager pager;
	private IRefreshCurrentIndex refreshCurrent;

	public static interface IRefreshCurrentIndex {
		void refreshCurrent(int position);
	}

	public HomeDataAdapter(Context context) {
		this.context = context;
	}

	public void setDataList(PartDTO part) {
		this.part = part;
		// Until the pager exists there is nothing to update; getView later builds it from the
		// current part.
		if (hasHots() && pager != null) {
			TurnViewPagerAdapter adapter = (TurnViewPagerAdapter) pager.getAdapter();
			adapter.setParts(part.getHotSpot());
			adapter.notifyDataSetChanged();
		}
	}

	public TurnViewPager getPager() {
		// Hides a kept pager while the current part has no hot spots.
		return hasHots() ? pager : null;
	}

	public void setRefreshCurrent(IRefreshCurrentIndex refreshCurrent) {
		this.refreshCurrent = refreshCurrent;
	}

	public List<ReturnNewsDTO> getList() {
		return part == null ? null : part.getDefaultNews();
	}

	private boolean hasHots() {
		return part != null && part.getHotSpot() != null && !part.getHotSpot().isEmpty();
	}

	@Override
	public int getCount() {
		if (part == null) {
			return 0;
		}
		// e.g. 10 default news plus hot spots gives 11 rows, and 10 without them; getDefaultNews
		// must not be null here.
		return part.getDefaultNews().size() + (hasHots() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		if (hasHots()) {
			// With hot spots, row 3 maps to default news index 2.
			return position == 0 ? part.getHotSpot() : part.getDefaultNews().get(position - 1);
		}
		return part.getDefaultNews().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Separate types stop the list from handing the carousel back as convertView for a news
		// row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return hasHots() && position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			if (pager == null) {
				pager = new TurnViewPager(context);
				pager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						context.getResources().getDimensionPixelSize(R.dimen.home_turn_height)));
				pager.setAdapter(new TurnViewPagerAdapter(context, part.getHotSpot()));
				// The listener keeps the hot spot list it gets now; setDataList replaces only the
				// adapter's list, not this one.
				pager.setOnPageChangeListener(new TurnHotNewsViewPagerListener(part.getHotSpot(), this));
			}
			// convertView is ignored for the carousel, and the same pager instance is returned
			// each time.
			return pager;
		}
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_list_item, null);
		}
		ReturnNewsDTO news = (ReturnNewsDTO) getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.home_item_title);
		title.setText(news.getTitle());
		// A row counts as read when the item has status 4 or the local database records change
		// type 4 for its id.
		boolean read = news.getStatus() == 4 || PartListDBHelper.getInstance().getNewsModifyType(news.getNewsId()) == 4;
		// Read titles are grey (#999999) and unread ones dark (#333333).
		title.setTextColor(read ? Color.parseColor("#999999") : Color.parseColor("#333333"));
		((TextView) convertView.findViewById(R.id.home_item_time)).setText(
				DateUtils.setCommentReplyTime_NoYear(news.getCreatedDate(), false));
		convertView.findViewById(R.id.home_item_ontop).setVisibility(news.getOnTop() == 1 ? View.VISIBLE : View.GONE);
		ImageView image = (ImageView) convertView.findViewById(R.id.home_item_image);
		// A recycled row must reset visibility itself, so it is set on every call, not only for
		// new views.
		image.setVisibility(news.getPhotos() == null ? View.GONE : View.VISIBLE);
		ImageLoader.load(context, image, news.getPhotos() == null ? null : news.getPhotos().getPhotoAdress(),
				R.drawable.placeholder_u7_normal);
		return convertView;
	}

	@Override
	public <T> void doTask(List<T> list, int position) {
		if (refreshCurrent != null) {
			refreshCurrent.refreshCurrent(position);
		}
	}
}
