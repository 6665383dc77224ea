package com.jinhe.publicAdvertisementInterface.interfaces;

/**
 * Holds the current screen's listener for the full-screen start-page ad, which the advertisement component answers.
 */
public class AdsFisrtPageCallBackManager {
	private static AdsFisrtPageCallBackManager instance;
	/**
	 * One listener at a time: setting another replaces it, and get returns null until one is set.
	 */
	private IAdsFisrtPageCallBack currentActivity;

	public static synchronized AdsFisrtPageCallBackManager getInstance() {
		if (instance == null) {
			instance = new AdsFisrtPageCallBackManager();
		}
		return instance;
	}

	public IAdsFisrtPageCallBack getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * The reference is strong and lasts until it is replaced or set to null.
	 */
	public void setCurrentActivity(IAdsFisrtPageCallBack currentActivity) {
		this.currentActivity = currentActivity;
	}
}
