package com.jh.turnviewinterface;

import com.jh.turnviewinterface.domain.TurnViewNewsDTO;

import java.util.List;

/**
 * Builds and feeds the carousels, one per region id.
 */
public interface ITurnViewPic {
	ITurnViewPager getTurnView(String partId);

	void clear();

	/**
	 * TurnViewPager.initData passes the region's stored items in through this.
	 */
	void setHots(List<TurnViewNewsDTO> hots, String partId);
}
