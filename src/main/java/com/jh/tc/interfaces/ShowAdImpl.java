/*
 * Implements IShowAd with the ad SDK. splashAD builds a SplashAD over the given container.
 * bannerAD builds a banner view, attaches it to the container and loads it. Every listener only
 * prints the outcome or error code to standard output.
 */
package com.jh.tc.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

import com.jh.tccomponentinterface.interfaces.IShowAd;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

public class ShowAdImpl implements IShowAd{

	@Override
	public void splashAD(Activity context,ViewGroup adContainer,String GDTAppId,String GDTPosId) {
		// The SplashAD object is not kept; its listener is the only report of whether an ad was
		// shown.
		new SplashAD(context, adContainer, GDTAppId,GDTPosId , new SplashADListener() {
			
			@Override
			public void onNoAD(int errorCode) {
				System.out.println("xyt SplashAD onNoAD code "+errorCode);
			}
			
			@Override
			public void onADPresent() {
				System.out.println("xyt SplashAD onADPresent ");
			}
			
			@Override
			public void onADDismissed() {
				System.out.println("xyt SplashAD onADDismissed ");
			}
		});
	}

	@Override
	public void bannerAD(Activity activity,ViewGroup bannerContainer,String GDTAppId,String GDTPosId) {
		// ADSize.BANNER selects the banner size; the app and position IDs are passed through
		// unchanged from the caller.
		BannerView bv = new BannerView(activity, ADSize.BANNER, GDTAppId, GDTPosId);
		
		bv.setRefresh(30);
		bv.setADListener(new AbstractBannerADListener() {
		    @Override
		    public void onNoAD(int errorCode) {
		    	System.out.println("xyt bannerAD onNoAD"+errorCode);
		    }
		    @Override
		    public void onADReceiv() {
		    	System.out.println("xyt bannerAD onADReceiv");
		    }
		});
		// The banner is added to the container before loadAD, so the ad loads into a view that is
		// already part of the layout.
		bannerContainer.addView(bv);
		bv.loadAD();
	}

}
