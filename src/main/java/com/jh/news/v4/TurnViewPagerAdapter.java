/*
 * Each page is inflated anew from the HotSpotNewsDTO at its position and removed again when the
 * pager drops it. setParts swaps the list, and because every page reports POSITION_NONE, a
 * following notifyDataSetChanged rebuilds all pages from the new list.
 */
package com.jh.news.v4;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.news.R;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.turnview.TurnViewClickImpler;
import com.jh.turnviewinterface.domain.TurnViewNewsDTO;
import com.jh.util.GsonUtil;

import java.util.List;

/**
 * The headline pages of a part: each hot spot's title over its picture; a tap opens the
 * item as the carousel component does.
 */
public class TurnViewPagerAdapter extends PagerAdapter {
	private final Context context;
	private List<HotSpotNewsDTO> hots;

	public TurnViewPagerAdapter(Context context, List<HotSpotNewsDTO> hots) {
		this.context = context;
		this.hots = hots;
	}

	public void setParts(List<HotSpotNewsDTO> hots) {
		this.hots = hots;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager.
		return hots == null ? 0 : hots.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The list must still hold this position when the pager asks for it.
		final HotSpotNewsDTO hot = hots.get(position);
		View page = View.inflate(context, R.layout.home_turn_item, null);
		((TextView) page.findViewById(R.id.home_turn_title)).setText(hot.getNewsTitle());
		ImageLoader.load(context, (ImageView) page.findViewById(R.id.home_turn_image), hot.getHotSpotPhoto(),
				R.drawable.turn_view_placeholder);
		container.addView(page);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hot spot is copied field by field through a JSON round trip; the advertise
				// object is then set directly on the copy.
				TurnViewNewsDTO item = GsonUtil.parseMessage(GsonUtil.toJson(hot), TurnViewNewsDTO.class);
				item.setAdvertiseDTO(hot.getAdvertiseDTO());
				new TurnViewClickImpler().clickTurnView(context, item);
			}
		});
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so the pager destroys and recreates all of them after
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The inflated page view itself is the key object returned by instantiateItem.
		return view == object;
	}
}
