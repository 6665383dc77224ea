package com.jh.paymentcomponentinterface.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What the JS factory hands back up to the screen that shows the page.
 */
public interface IPublicClientWebViewCallback {
	void loadProgressHalf(WebView view);

	void loadProgressFull(WebView view);

	void onProgressChanged(WebView view, int newProgress);

	void saveGoldPayData(String objectJson);

	void setModifyInfo(String name, String type);

	void gotoMyOrderHtml();

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	void onPageFinished(WebView view, String url);

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void shouldOverrideUrlLoading(WebView view, String url);

	void shareGame();

	void addJavascriptInterfaceExt(WebView webView);

	void notifyJoin(String lotteryId);
}
