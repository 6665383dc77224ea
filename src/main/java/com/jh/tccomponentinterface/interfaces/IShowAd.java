/*
 * Contract for showing a splash ad or a banner ad inside a given container, using an app ID and a
 * position ID.
 */
package com.jh.tccomponentinterface.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

public interface IShowAd {
	public static final String IShowAd = "IShowAd";
	public void splashAD(Activity activity,ViewGroup adContainer,String GDTAppId,String GDTPosId);
	public void bannerAD(Activity activity,ViewGroup bannerContainer,String GDTAppId,String GDTPosId);
}
