package com.jinhe.publicAdvertisementInterface.interfaces;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.jinhe.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;
import com.jinhe.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

/**
 * The advertisement component, as AdvertisementReflection reaches it: the start page's
 * full-screen ad view, clicks, impressions and reports.
 */
public interface IAdvertiseControl {
	/** The full-screen ad view for the start page, or null where there is no ad. */
	RelativeLayout startLoadAdvertise(Activity activity, RelativeLayout current,
			AdvertiseShow advertiseShow, View.OnClickListener onClickListener);

	/**
	 * Fills the view from startLoadAdvertise with the ad and ids, as
	 * IAdsFisrtPageCallBack.loadAdsSuccess delivers them.
	 */
	void fillDataByFirstPage(RelativeLayout view, AdvertiseResponseDTO advertise, String ids);

	void browseAdvertise(RelativeLayout view, int type);

	/**
	 * The same report as the view form, made from the ad itself; type is passed on unchanged.
	 */
	void browseAdvertise(Activity activity, AdvertiseResponseDTO advertise, int type);

	void clickAdvertise(RelativeLayout view);

	void clickAdvertise(Context context, AdvertiseResponseDTO advertise, int type);

	/**
	 * Sends several reports in one call. The outcome goes to the current listener in
	 * AdsSubmitResultCallBackManager.
	 */
	void submitAdvertise(Context context, List<AdsSubmitRequestDTO> infos);
}
