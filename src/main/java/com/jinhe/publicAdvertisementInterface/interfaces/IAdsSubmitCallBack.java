package com.jinhe.publicAdvertisementInterface.interfaces;

import com.jinhe.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;

/**
 * The listener for the outcome of an ad report to the advertisement component.
 */
public interface IAdsSubmitCallBack {
	void loadAdsSuccess(String ADId);

	void loadAdsFailed(String errMsg);

	/**
	 * A second success form that carries the whole report instead of the ad id alone.
	 */
	void loadAdsSuccessOO(AdsSubmitRequestDTO dto);
}
