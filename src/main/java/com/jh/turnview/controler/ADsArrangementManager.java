package com.jh.turnview.controler;

import com.jh.turnview.util.SharedPrefreshUtil;
import com.jh.turnviewinterface.domain.TurnViewNewsDTO;
import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The carousel ads last fetched and how they go into a region's items: one after the first item
 * and, when there are more ads, one at the end, taken from the ads in turn.
 */
public class ADsArrangementManager {
	private static final String ZERO = "00000000-0000-0000-0000-000000000000";
	private static ADsArrangementManager instance;
	private List<AdvertiseResponseDTO> partTurnADs = new ArrayList<AdvertiseResponseDTO>();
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
		partTurnADs = ads == null ? new ArrayList<AdvertiseResponseDTO>() : ads;
	}

	public synchronized void setAdOrderIndex(int adOrderIndex) {
		this.adOrderIndex = adOrderIndex;
	}

	public synchronized void setHotNews(List<AdvertiseResponseDTO> ads, List<TurnViewNewsDTO> hots, String partId) {
		if (ads == null || ads.isEmpty() || hots == null || hots.isEmpty()) {
			return;
		}
		hots.add(1, adItem(ads));
		if (ads.size() > 1) {
			hots.add(adItem(ads));
		}
		SharedPrefreshUtil.getInstance().setPartHasTurnADs(partId, true);
	}

	private TurnViewNewsDTO adItem(List<AdvertiseResponseDTO> ads) {
		AdvertiseResponseDTO ad = ads.get(adOrderIndex++ % ads.size());
		TurnViewNewsDTO item = new TurnViewNewsDTO();
		item.setNewsId(ZERO);
		item.setADId(ad.getADId());
		item.setAdvertiseDTO(ad);
		return item;
	}
}
