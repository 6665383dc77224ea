package com.jh.turnview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.news.R;
import com.jh.turnview.TurnViewPic;
import com.jh.turnview.view.TurnViewPager;
import com.jh.turnviewinterface.CarouselFigureDto;
import com.jh.turnviewinterface.domain.TurnViewNewsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a carousel: endless when there are two items or more (page = position % items).
 * Each page shows the item's picture and title, carries its CarouselFigureDto as a tag and passes
 * taps to TurnViewPic.
 */
public class TurnViewPagerAdapter extends PagerAdapter {
	private static final String ZERO = "00000000-0000-0000-0000-000000000000";
	private List<TurnViewNewsDTO> parts;
	private Context context;
	private TurnViewPager pager;
	private int viewId;

	public TurnViewPagerAdapter(List<TurnViewNewsDTO> parts, Context context) {
		this.parts = new ArrayList<TurnViewNewsDTO>(parts);
		this.context = context;
	}

	public void setLoadInfo(TurnViewPager pager) {
		this.pager = pager;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	public void setParts(List<TurnViewNewsDTO> parts) {
		this.parts = new ArrayList<TurnViewNewsDTO>(parts);
	}

	@Override
	public int getCount() {
		return parts.size() > 1 ? Integer.MAX_VALUE : parts.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TurnViewNewsDTO hot = parts.get(position % parts.size());
		View view = LayoutInflater.from(context).inflate(viewId, container, false);
		boolean ad = ZERO.equalsIgnoreCase(hot.getNewsId());
		ImageLoader.load(context, (ImageView) view.findViewById(R.id.turn_view_iv),
				ad ? hot.getADPhoto() : hot.getHotSpotPhoto(), R.drawable.turn_view_placeholder);
		((TextView) view.findViewById(R.id.turn_view_title)).setText(hot.getNewsTitle());
		CarouselFigureDto dto = new CarouselFigureDto();
		dto.setNewsId(hot.getNewsId());
		dto.setADId(hot.getADId());
		dto.setPartId(pager.getPartId());
		view.setTag(R.id.scrollgridview_default_news, dto);
		view.setOnClickListener(TurnViewPic.getInstance().new TurnImageOnClick());
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
