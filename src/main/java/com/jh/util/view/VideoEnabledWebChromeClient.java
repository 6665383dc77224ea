/*
 * Swaps a page's full-screen video in and out. onShowCustomView keeps the video view and its
 * callback, hides nonVideoView and shows videoLayout holding the video. onHideCustomView undoes
 * these steps and releases both references. The optional ToggledFullscreenCallback hears true on
 * show and false on hide, so the screen can change its own chrome.
 */
package com.jh.util.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.webkit.WebChromeClient;

/**
 * A WebChromeClient that plays a page's HTML5 video full screen: the video view goes into
 * videoLayout, nonVideoView is hidden, and loadingView shows until the video plays.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private final View nonVideoView;
	private final ViewGroup videoLayout;
	private final View loadingView;
	/**
	 * Non-null only while a video is shown; onHideCustomView checks it to know whether there is
	 * anything to undo.
	 */
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	public VideoEnabledWebChromeClient(View nonVideoView, ViewGroup videoLayout, View loadingView,
			PublicClientWebView webView) {
		this.nonVideoView = nonVideoView;
		this.videoLayout = videoLayout;
		this.loadingView = loadingView;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		videoView = view;
		videoViewCallback = callback;
		nonVideoView.setVisibility(View.INVISIBLE);
		videoLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		videoLayout.setVisibility(View.VISIBLE);
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		// A hide with no video showing returns here, leaving the views and the listener untouched.
		if (videoView == null) {
			return;
		}
		videoLayout.setVisibility(View.INVISIBLE);
		videoLayout.removeAllViews();
		nonVideoView.setVisibility(View.VISIBLE);
		if (videoViewCallback != null) {
			// Tells the WebView that the custom view is gone, so it can leave full screen.
			videoViewCallback.onCustomViewHidden();
		}
		// Clearing both references makes a second hide return early.
		videoView = null;
		videoViewCallback = null;
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}

	/** Shown by the WebView until the video plays. */
	@Override
	public View getVideoLoadingProgressView() {
		// With no loadingView given, the WebChromeClient default is used.
		return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
	}
}
