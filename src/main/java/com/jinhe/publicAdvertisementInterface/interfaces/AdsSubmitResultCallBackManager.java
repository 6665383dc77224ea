package com.jinhe.publicAdvertisementInterface.interfaces;

/**
 * Holds the current screen's listener for the ad reports, which the advertisement component answers.
 */
public class AdsSubmitResultCallBackManager {
	private static AdsSubmitResultCallBackManager instance;
	/**
	 * One listener at a time: setting another replaces it, and get returns null until one is set.
	 */
	private IAdsSubmitCallBack currentActivity;

	public static synchronized AdsSubmitResultCallBackManager getInstance() {
		if (instance == null) {
			instance = new AdsSubmitResultCallBackManager();
		}
		return instance;
	}

	public IAdsSubmitCallBack getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * The reference is strong and lasts until it is replaced or set to null.
	 */
	public void setCurrentActivity(IAdsSubmitCallBack currentActivity) {
		this.currentActivity = currentActivity;
	}
}
