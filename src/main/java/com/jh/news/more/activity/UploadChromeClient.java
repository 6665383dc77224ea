/*
 * Shows the page from the CusTomTable extra in a JavaScript-enabled WebView and connects the
 * page's file inputs to Android. onShowFileChooser stores the WebView's callback and launches the
 * picker built from the chooser params, and onActivityResult hands the picked URIs back. At most
 * one chooser callback is pending at a time.
 */
package com.jh.news.more.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jh.paymentcomponentinterface.model.CusTomTable;

/**
 * A web page that can upload the user's files (the contribution page): its file fields open the
 * system's file picker and get the picked file.
 */
public class UploadChromeClient extends Activity {
	private static final int REQUEST_FILE = 1;
	private ValueCallback<Uri[]> fileCallback;

	public static void startHtmlActivity(Context context, CusTomTable table) {
		Intent intent = new Intent(context, UploadChromeClient.class);
		intent.putExtra("custom", table);
		// A non-Activity context has no task to start into, so NEW_TASK is set only in that case.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CusTomTable table = (CusTomTable) getIntent().getSerializableExtra("custom");
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view,
					ValueCallback<Uri[]> callback, FileChooserParams params) {
				// An earlier pending request is answered with null first, so it ends as cancelled
				// before the new callback replaces it.
				if (fileCallback != null) {
					fileCallback.onReceiveValue(null);
				}
				fileCallback = callback;
				startActivityForResult(params.createIntent(), REQUEST_FILE);
				return true;
			}
		});
		setContentView(webView);
		if (table != null) {
			setTitle(table.getName());
			webView.loadUrl(table.getHrefUrl());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FILE && fileCallback != null) {
			fileCallback.onReceiveValue(WebChromeClient.FileChooserParams
					.parseResult(resultCode, data));
			// Cleared so that a later result cannot answer the same callback a second time.
			fileCallback = null;
		}
	}
}
