package com.jh.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.jh.paymentcomponentinterface.callback.IWebViewCallback;
import com.jh.util.util.WebViewManager;

/**
 * A WebView set up by its WebViewManager (settings, JS bridges, clients) whose events go to the
 * IWebViewCallback it is given.
 */
public class PublicClientWebView extends WebView {
	private WebViewManager manager;
	private boolean viewHasFinish;

	public PublicClientWebView(Context context) {
		super(context);
		// Both constructors run init, so every instance is set up by its own manager as soon as it
		// exists.
		init(context);
	}

	public PublicClientWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// One manager per view. It is created after super, so the WebView exists when the manager
		// configures it.
		manager = new WebViewManager(context);
		manager.initWebView(this);
	}

	public WebViewManager getManager() {
		return manager;
	}

	public void setCallback(IWebViewCallback callback) {
		// The callback is stored in the manager, which delivers this view's events to it.
		manager.setCallback(callback);
	}

	/** Set when the screen is closed: the page's JS alerts are then ignored. */
	public void setViewHasFinish(boolean viewHasFinish) {
		this.viewHasFinish = viewHasFinish;
	}

	public boolean isViewHasFinish() {
		return viewHasFinish;
	}
}
