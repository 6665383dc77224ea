/*
 * Shows a configured web page in a fragment with a title bar, a progress bar, a load-failure panel
 * and an overflow popup offering refresh and open-in-browser. onCreate restores the url and title
 * from the arguments and reads the layout style; onCreateView then finds the views, wires
 * listeners and web clients, loads the page and builds the popup. buildComponents has to run
 * first, because every later step uses the views it finds. The current address is kept in curUrl
 * and mirrored in the WebSpUtil singleton, and each link followed inside the page updates both.
 * Return and slide-menu clicks go to the hosting HomePaperActivity, and the WebView is resumed,
 * paused and destroyed along with the fragment.
 */
package com.jh.news.imageandtest.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.news.R;
import com.jh.news.v4.HomePaperActivity;
import com.jh.utils.NetUtils;
import com.jh.utils.WebSpUtil;

public class CustomWebviewFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
	private Activity parentActivity;
	private String linkUrl;
	private RelativeLayout slidmenuLayout;
	private ImageView slidmenubut;
	private Button activity_news_content_return;
	private TextView defaultpapertitle;
	private Button btnOverFlow;
	private WebView webView;
	private PopupWindow mPop;
	private Button btnRefresh;
	private Button btnExternalWeb;
	private ProgressBar webProgress;
	/**
	 * True until the first touch-down on the WebView, which clears the back history once, so going
	 * back cannot step past the page showing at that moment.
	 */
	boolean root = true;
	/**
	 * The address the failure panel reloads and the external browser opens; it follows links taken
	 * inside the page.
	 */
	private String curUrl;
	/**
	 * Layout style from the app's assets: "0" shows the slide-menu button, any other value,
	 * including null, shows the return button.
	 */
	private String uiStyle;
	private LinearLayout loadFail;
	private ImageView hasMessage;
	private String title;

	/**
	 * Used when the system recreates the fragment; linkUrl and title are then null until onCreate
	 * reads them from the arguments.
	 */
	public CustomWebviewFragment() {
	}

	public CustomWebviewFragment(String linkUrl, String title) {
		this.linkUrl = linkUrl;
		this.title = title;
		// Kept as arguments too: the system makes the fragment again with the constructor above.
		Bundle page = new Bundle();
		page.putString("linkUrl", linkUrl);
		page.putString("title", title);
		setArguments(page);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (parentActivity == null) {
			parentActivity = getActivity();
		}
		// A null linkUrl means the fragment was recreated, so the values come from the arguments;
		// when the two-argument constructor was used, the fields are already set and kept.
		if (linkUrl == null && getArguments() != null) {
			linkUrl = getArguments().getString("linkUrl");
			title = getArguments().getString("title");
		}
		uiStyle = AppSystem.getInstance().readXMLFromAssets(
				"appId.xml", "layoutType");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRoot = inflater.inflate(R.layout.index_web_layout, null);
		buildComponents(mRoot);
		bindListeners();
		initDatas();
		initPopupwindow(inflater);
		return mRoot;
	}

	private void initPopupwindow(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.popup_alert_dialog, null);
		mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches do not close the popup; the WebView touch handler and the button
		// handlers dismiss it instead.
		mPop.setOutsideTouchable(false);
		mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		btnRefresh = (Button) view.findViewById(R.id.btnRefresh);
		btnExternalWeb = (Button) view.findViewById(R.id.btnExternalWeb);
		btnRefresh.setOnClickListener(this);
		btnExternalWeb.setOnClickListener(this);
	}

	private void initDatas() {
		// When offline, the failure panel is shown but the load is still attempted, so curUrl is
		// set and a tap on the panel can retry it.
		if (!NetUtils.isNetworkConnected(AppSystem.getInstance().getContext())) {
			webView.setVisibility(View.GONE);
			loadFail.setVisibility(View.VISIBLE);
		}
		// The url goes through WebSpUtil and is read back from it, so the page loaded and curUrl
		// are whatever the singleton returns.
		WebSpUtil.getInstance().setCustom_url(linkUrl);
		webView.loadUrl(WebSpUtil.getInstance().getCustom_url());
		curUrl = WebSpUtil.getInstance().getCustom_url();
		if (TextUtils.equals("0", uiStyle)) {
			slidmenuLayout.setVisibility(View.VISIBLE);
			activity_news_content_return.setVisibility(View.GONE);
		} else {
			slidmenuLayout.setVisibility(View.GONE);
			activity_news_content_return.setVisibility(View.VISIBLE);
		}
		defaultpapertitle.setText(title);

	}

	private void bindListeners() {
		webView.getSettings().setJavaScriptEnabled(true);
		loadFail.setOnClickListener(this);
		webView.setOnTouchListener(this);
		slidmenubut.setOnClickListener(this);
		btnOverFlow.setOnClickListener(this);
		activity_news_content_return.setOnClickListener(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true without loading drops sohuvideo links entirely, while tel: links
				// get the default handling.
				if (url.startsWith("sohuvideo://")) {
					return true;
				} else if (url.startsWith("tel:")) {
					return super.shouldOverrideUrlLoading(view, url);
				} else {
					// Every other link loads in this same WebView and is recorded in linkUrl,
					// curUrl and WebSpUtil, so retry and open-in-browser use the latest page.
					setUrl(url);
					view.loadUrl(url);
					curUrl = url;
					WebSpUtil.getInstance().setCustom_url(url);
					return true;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webProgress.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Nothing recovers from this automatically; the page comes back only through a tap
				// on the failure panel or the Refresh button.
				webView.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);

			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// newProgress runs from 0 to 100; the bar is shown in onPageStarted and hidden in
				// onPageFinished.
				webProgress.setProgress(newProgress);
			}
		});

	}

	private void buildComponents(View mRoot) {
		webView = (WebView) mRoot.findViewById(R.id.webView);
		activity_news_content_return = (Button) mRoot
				.findViewById(R.id.activity_news_content_return);
		slidmenuLayout = (RelativeLayout) mRoot
				.findViewById(R.id.slidmenuLayout);
		slidmenubut = (ImageView) mRoot.findViewById(R.id.slidmenubut);
		defaultpapertitle = (TextView) mRoot
				.findViewById(R.id.defaultpapertitle);
		btnOverFlow = (Button) mRoot.findViewById(R.id.btnOverFlow);
		webProgress = (ProgressBar) mRoot.findViewById(R.id.webProgress);
		hasMessage = (ImageView) mRoot.findViewById(R.id.has_message);
		loadFail = (LinearLayout) mRoot
				.findViewById(R.id.custom_content_loading_faild);

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.custom_content_loading_faild) {
			if (NetUtils.isNetworkConnected(AppSystem.getInstance()
					.getContext())) {
				loadFail.setVisibility(View.GONE);
				// Loading about:blank first clears the error content before curUrl is loaded
				// again.
				webView.loadUrl("about:blank");
				webView.loadUrl(curUrl);
				webView.setVisibility(View.VISIBLE);
			} else {
				BaseToastV.getInstance(
						AppSystem.getInstance().getContext())
						.showToastShort("暂无可用网络");
			}
			if (mPop != null && mPop.isShowing()) {
				mPop.dismiss();
			}
		} else if (id == R.id.activity_news_content_return) {
			// Assumes the host activity is a HomePaperActivity; with no host captured the click
			// does nothing.
			if (parentActivity != null) {
				((HomePaperActivity) parentActivity).finishActivity();
			}
		} else if (id == R.id.slidmenubut) {
			if (parentActivity != null) {
				((HomePaperActivity) parentActivity).toggle();
			}
		} else if (id == R.id.btnOverFlow) {
			if (mPop != null) {
				if (mPop.isShowing()) {
					mPop.dismiss();
				} else {
					mPop.showAsDropDown(btnOverFlow);
				}
			}
		} else if (id == R.id.btnRefresh) {
			if (NetUtils.isNetworkConnected(AppSystem.getInstance()
					.getContext())) {
				loadFail.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				// Refresh reloads whatever page the WebView holds, whereas the failure-panel retry
				// loads curUrl.
				webView.reload();
			} else {
				BaseToastV.getInstance(
						AppSystem.getInstance().getContext())
						.showToastShort("暂无可用网络");
			}
			if (mPop != null) {
				if (mPop.isShowing()) {
					mPop.dismiss();
				}
			}
		} else if (id == R.id.btnExternalWeb) {
			// Any failure to start a viewer for curUrl, such as no app handling it, is caught and
			// reported with a toast instead of crashing.
			try {
				Uri webViewUri = Uri.parse(curUrl);
				Intent webIntent = new Intent(Intent.ACTION_VIEW,
						webViewUri);
				startActivity(webIntent);
			} catch (Exception e) {
				e.printStackTrace();
				BaseToastV.getInstance(AppSystem.getInstance().getContext())
						.showToastShort("打开失败");
			}
			mPop.dismiss();
		}
	}

	/*
	 * 防止多次访问导致层次过多
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns false so the WebView still receives the touch for scrolling and links; a
		// touch-down also closes an open popup.
		if (v == webView) {// 只判断若是WebView的链接
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				cleanRootHistory();
				if (mPop != null && mPop.isShowing()) {
					mPop.dismiss();
					return false;
				}
			}
		}
		return false;
	}

	private void cleanRootHistory() {

		// Runs the clear only on the first touch-down; root is then false for the rest of the
		// fragment's life.
		if (root) {
			webView.clearHistory();
		}

		root = false;
	}

	private void setUrl(String url) {
		this.linkUrl = url;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Forwarding the lifecycle lets the page's media and timers follow the fragment's
		// visibility.
		webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 如果页面中视频正在播放，声音会在页面关闭时消失
		webView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The popup is dismissed so it is not left on screen after the fragment is gone, and child
		// views are removed before the WebView is destroyed.
		if (mPop != null) {
			mPop.dismiss();
		}
		webView.removeAllViews();
		webView.destroy();
	}
	
		@Override
		public void hasNews(String partId) {
			// Shows the title-bar unread marker whatever partId is given; nothing in this class
			// hides it again.
			hasMessage.setVisibility(View.VISIBLE);
		}

		
	@Override
	public boolean webViewCanGoback() {
		boolean canGoback=false;
		if(webView!=null&&webView.canGoBack()){
			webView.goBack();
			 canGoback = true;
		}
		return canGoback;
	}
}
