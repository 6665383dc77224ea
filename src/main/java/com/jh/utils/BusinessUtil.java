package com.jh.utils;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;

/**
 * Addresses of the business pages.
 */
public class BusinessUtil {

	/** The ad wall of this app for the current user, on the advertisement server. */
	public static String getAdsWallUrl() {
		// The advertisement address must end with '/'. The ids are appended unencoded, and a null
		// user id reads as "null".
		return AddressConfig.getInstance().getAddress("Advertisement") + "AdsWall/Index?appId="
				+ AppSystem.getInstance().getAppId() + "&userId=" + ContextDTO.getCurrentUserId();
	}
}
