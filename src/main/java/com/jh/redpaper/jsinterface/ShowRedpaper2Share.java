package com.jh.redpaper.jsinterface;

import java.util.HashMap;

import android.app.Activity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.jh.common.app.application.AppSystem;
import com.jh.redpaper.reflect.RedpaperReflectManager;
import com.jh.util.view.PublicClientWebView;

/**
 * JS "redpaper": the red-envelope page asks to share itself; the share panel gets the page's
 * texts and slides up. Nothing happens where there is no share panel.
 */
public class ShowRedpaper2Share {
	private final View shareView;
	private final boolean hasShare;
	private final PublicClientWebView webView;
	private final Activity activity;
	private final LinearLayout shareContainer;

	public ShowRedpaper2Share(View shareView, boolean hasShare, PublicClientWebView webView, Activity activity,
			LinearLayout shareContainer) {
		this.shareView = shareView;
		this.hasShare = hasShare;
		this.webView = webView;
		this.activity = activity;
		this.shareContainer = shareContainer;
	}

	@JavascriptInterface
	public void showRedpaper2Share(final String link, final String title, final String content, final String imageUrl) {
		if (!hasShare) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String url = link == null || link.length() == 0 ? webView.getUrl() : link;
				String appName = AppSystem.getInstance().getAPPName();
				HashMap<Integer, String> map = RedpaperReflectManager.getShareContentForNews3("", url, title, content,
						content, appName);
				RedpaperReflectManager.setShortUrlContentForNews(shareView);
				RedpaperReflectManager.setShareContentInfo(shareView, url, title, map, imageUrl, content, appName);
				shareContainer.setVisibility(View.VISIBLE);
				shareView.setVisibility(View.VISIBLE);
				TranslateAnimation in = new TranslateAnimation(0, 0, shareView.getHeight(), 0);
				in.setDuration(500);
				shareView.startAnimation(in);
			}
		});
	}
}
