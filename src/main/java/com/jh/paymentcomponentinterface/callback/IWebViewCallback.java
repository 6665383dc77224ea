package com.jh.paymentcomponentinterface.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Between a web page (its JS bridge objects and its clients, as WebViewManager registers them)
 * and the web and payment logic that answers it.
 */
public interface IWebViewCallback {
	void setCallback(IPublicClientWebViewCallback callback);

	void setWebView(WebView webView);

	void addJavascriptInterfaceExt(WebView webView);

	void onProgressChanged(WebView view, int newProgress);

	boolean shouldOverrideUrlLoading(WebView view, String url);

	void onPageFinished(WebView view, String url);

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void shareGame();

	void GoldInfo(String data);

	void getGold(String goldCount);

	void showGoldWithCount(String goldCount);

	void share(String name, String url);

	void startContact(String code, String name);

	void notifyJoin(String id);

	boolean queryNetStatus();

	String getUserId_2();

	void loadApp(String appId);

	void update();

	void goldPay(String json);

	void gotoRecharge(String json);

	void cashPay(String json, String appId);

	void storeAlipay(String json);
}
