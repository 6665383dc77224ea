package com.jh.turnview.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.jh.eventControler.EventControler;
import com.jh.turnview.TurnViewPic;
import com.jh.turnview.db.TurnNewsDBHelper;
import com.jh.turnviewinterface.CarouselFigureDto;
import com.jh.turnviewinterface.ITurnViewPager;
import com.jh.turnviewinterface.TurnImageOnClickListener;
import com.jh.turnviewinterface.domain.TurnViewNewsDTO;
import com.jh.turnviewinterface.event.ClickEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel of one region: turns to the next page every 5 s once resumeTimer runs, while it
 * has more than one page and is on screen.
 */
public class TurnViewPager extends ViewPager implements ITurnViewPager {
	private static final int DELAY = 5000;
	/**
	 * Built on the thread that creates the view, normally the main thread, so page turns run
	 * there.
	 */
	private final Handler handler = new Handler();
	/**
	 * A tap is posted as a ClickEvent from this pager's screen, unless the screen sets its own
	 * listener.
	 */
	private TurnImageOnClickListener turnImageOnClickListener = new TurnImageOnClickListener() {
		@Override
		public void clickTurnView(CarouselFigureDto dto) {
			// Message and tag carry nothing; the event's payload is the context and the tapped
			// item.
			ClickEvent event = new ClickEvent("", 0);
			event.setContext(getContext());
			event.setObject(dto);
			EventControler.getDefault().post(event);
		}
	};
	private String partId;
	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With no adapter or a single page nothing moves, but the check is still posted again,
			// so pages added later start turning.
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1);
			}
			// Reposts every time; only removeCallbacks ends the cycle.
			handler.postDelayed(this, DELAY);
		}
	};

	public TurnViewPager(Context context) {
		super(context);
	}

	/**
	 * Takes the region's cached items when none are held yet, then asks for its ads; the pages
	 * are filled when the ads are in.
	 */
	public void initData(int posType, String posBizId, int partNum, boolean isRefresh) {
		// Every posType 0 pager shares one fixed region id, whatever posBizId is.
		partId = posType == 0 ? "00000000-0000-0000-0000-000000000000" : posBizId;
		TurnViewPic turnViewPic = TurnViewPic.getInstance();
		// Stored items are read only when the region holds none, so a list already in memory is
		// never replaced by the stored one.
		if (turnViewPic.getHotsMap().get(partId) == null) {
			turnViewPic.setHots(TurnNewsDBHelper.getInstance().getPartHotSpotNewsDTO(partId), partId);
		}
		turnViewPic.queryADsTask(partId, partNum);
	}

	public String getPartId() {
		return partId;
	}

	/**
	 * The region's items as shown, ads included.
	 */
	public List<TurnViewNewsDTO> getHots() {
		List<TurnViewNewsDTO> hots = TurnViewPic.getInstance().getHotsMap().get(partId);
		// Never null: a region with no items gets a fresh empty list that is not kept anywhere.
		return hots == null ? new ArrayList<TurnViewNewsDTO>() : hots;
	}

	public void resumeTimer() {
		// Removing first leaves a single pending turn, so repeated calls restart the 5 s wait
		// instead of turning faster.
		handler.removeCallbacks(turn);
		handler.postDelayed(turn, DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends the cycle so that the handler doesn't keep a detached pager turning.
		handler.removeCallbacks(turn);
		super.onDetachedFromWindow();
	}

	public TurnImageOnClickListener getTurnImageOnClickListener() {
		return turnImageOnClickListener;
	}

	public void setTurnImageOnClickListener(TurnImageOnClickListener turnImageOnClickListener) {
		this.turnImageOnClickListener = turnImageOnClickListener;
	}
}
