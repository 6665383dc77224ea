package com.jinhe.publicAdvertisementInterface.interfaces;

import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

/**
 * The start page's listener for the full-screen ad the advertisement component loads.
 */
public interface IAdsFisrtPageCallBack {
	/**
	 * advertisebean and ids are what IAdvertiseControl.fillDataByFirstPage takes to fill the view.
	 */
	void loadAdsSuccess(AdvertiseResponseDTO advertisebean, String ids);

	void loadAdsFailed(String msg);
}
