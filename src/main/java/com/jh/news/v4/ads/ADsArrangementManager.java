package com.jh.news.v4.ads;

import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.HomeSharedPrefreshUtil;
import com.jh.news.v4.PartDTO;
import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads last loaded for the news columns and where they go: carousel ads after a part's first
 * headline and at its end, stream ads after the pinned rows of its list; the ads are taken in
 * turn (the ad order index).
 */
public class ADsArrangementManager {
	private static final String ZERO = "00000000-0000-0000-0000-000000000000";
	private static ADsArrangementManager instance;
	private List<AdvertiseResponseDTO> partTurnADs = new ArrayList<AdvertiseResponseDTO>();
	private List<ReturnNewsDTO> streamADs = new ArrayList<ReturnNewsDTO>();
	/**
	 * Shared by carousel and stream ads, so both advance one counter.
	 */
	private int adOrderIndex;

	public static synchronized ADsArrangementManager getInstance() {
		if (instance == null) {
			instance = new ADsArrangementManager();
		}
		return instance;
	}

	public synchronized List<AdvertiseResponseDTO> getPartTurnADs() {
		return partTurnADs;
	}

	public synchronized void setPartTurnADs(List<AdvertiseResponseDTO> ads) {
		// Null becomes an empty list, so readers never get null.
		partTurnADs = ads == null ? new ArrayList<AdvertiseResponseDTO>() : ads;
	}

	public synchronized void setAdOrderIndex(int adOrderIndex) {
		this.adOrderIndex = adOrderIndex;
	}

	public synchronized void setHotNews(List<AdvertiseResponseDTO> ads, List<HotSpotNewsDTO> hots, PartDTO part) {
		if (ads == null || ads.isEmpty() || hots == null || hots.isEmpty()) {
			return;
		}
		// The first ad goes after the first headline; a second ad goes at the end only when there
		// are 2 or more ads. For example, ads [A,B], index 0 and hots [h1,h2] give [h1,A,h2,B] and
		// index 2.
		hots.add(1, adItem(ads));
		if (ads.size() > 1) {
			hots.add(adItem(ads));
		}
		// Records that this part's carousel now holds ads.
		HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(part.getPartId(), true);
	}

	private HotSpotNewsDTO adItem(List<AdvertiseResponseDTO> ads) {
		// The modulo wraps the index. For example, 3 ads and index 4 pick the ad at 1.
		AdvertiseResponseDTO ad = ads.get(adOrderIndex++ % ads.size());
		HotSpotNewsDTO item = new HotSpotNewsDTO();
		item.setNewsId(ZERO);
		item.setADId(ad.getADId());
		item.setAdvertiseDTO(ad);
		return item;
	}

	/** Puts a stream ad after the pinned rows of the part's list, on a refresh (isAutoRefresh). */
	public synchronized void setStreamBannerAd(List<ReturnNewsDTO> news, String partId, Boolean isAutoRefresh,
			int onTopCount) {
		// Only an explicit true inserts; null counts as false.
		if (streamADs.isEmpty() || news == null || isAutoRefresh == null || !isAutoRefresh) {
			return;
		}
		// The slot is clamped to the list size. For example, 5 pinned rows and 3 news put the ad
		// at the end.
		news.add(Math.min(onTopCount, news.size()), streamADs.get(adOrderIndex++ % streamADs.size()));
	}

	public synchronized void cleanAdsData() {
		partTurnADs = new ArrayList<AdvertiseResponseDTO>();
		streamADs = new ArrayList<ReturnNewsDTO>();
		// The next ad taken is the first again.
		adOrderIndex = 0;
	}
}
