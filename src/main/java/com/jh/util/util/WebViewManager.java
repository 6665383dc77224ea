/*
 * Sets up Android WebViews for the app by applying settings, turning on JavaScript, registering
 * JavaScript bridge objects, and installing chrome, page and download clients. Page events and
 * bridge calls go to the one IWebViewCallback given to setCallback. If no callback is set, events
 * are dropped and bridges return defaults. onPageStarted stores the page address in pageUrl, and
 * every bridge except the two video ones answers only when that address's host matches an address
 * configured under an appAddresses key. The same host check decides whether loadUrl sends headers
 * and whether an APK download is fetched and installed.
 */
package com.jh.util.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.util.AppInstallUtil;
import com.jh.common.app.util.Md5Util;
import com.jh.common.cache.FileCache;
import com.jh.common.download.NotifyDownLoadService;
import com.jh.paymentcomponentinterface.callback.IWebViewCallback;
import com.jh.util.R;
import com.jh.util.view.PublicClientWebView;
import com.jh.util.view.VideoEnabledWebChromeClient;

import java.io.File;
import java.util.Map;

/**
 * The JavaScript lint warning is suppressed because initWebView turns JavaScript on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewManager {

	/**
	 * Used for the download cache and for installing the APK, and cast to Activity when video goes
	 * fullscreen. Callers of setWebChromeClientVideo must therefore pass an Activity here.
	 */
	private Context context;
	/**
	 * May be null; every forwarder checks it first, so events that arrive before setCallback are
	 * lost.
	 */
	private IWebViewCallback callback; 
	/**
	 * Assigned only by setWebChromeClientVideo; the video bridges check it for null before hiding
	 * the custom view.
	 */
	private VideoEnabledWebChromeClient videoEnabledWebChromeClient;
	// 当前展示的页面地址：JS绑定只应答应用配置的地址(ipfile.xml)上的页面
	private volatile String pageUrl;
	
	/**
	 * Stores only the context; the callback must be set separately before page events start.
	 */
	public WebViewManager(Context context){
		this.context = context;
	}
	
	public IWebViewCallback getCallback() {
		return callback;
	}

	public void setCallback(IWebViewCallback callback) {
		this.callback = callback;
	}


	@SuppressLint("NewApi") 
	public void initWebView(WebView mWebView) {  
		mWebView.setBackgroundColor(Color.TRANSPARENT);  
		// Passing true drops the disk cache files as well as the in-memory cache.
		mWebView.clearCache(true);
		WebSettings webSettings = mWebView.getSettings();
		// Together with the wide viewport, this lays the page out at its declared width and then
		// zooms out to fit the screen.
		webSettings.setLoadWithOverviewMode(true);
		
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);

		//默认不适用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// JavaScript must be on, or pages cannot call the bridge objects registered next.
		webSettings.setJavaScriptEnabled(true);
		addJsInterface(mWebView);
	}  
	
	
	/**
	 * Replaces the LOAD_NO_CACHE mode set by initWebView; cacheMode should be one of the
	 * WebSettings LOAD_ constants.
	 */
	public void setWebViewCacheMode(WebView mWebView,int cacheMode) {
		mWebView.getSettings().setCacheMode(cacheMode);
	}
	
	/**
	 * Deletes the two named databases through the context passed in, not the stored field.
	 */
	public void deleteCacheFile(Context context){
		context.deleteDatabase("WebView.db");
		context.deleteDatabase("WebViewCache.db");
	}
	
	/**
	 * createInstance must run before getInstance; this creates the cookie sync manager for the
	 * given context and starts syncing.
	 */
	public void removeSessionCookie(Context context) {
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
	}
	
	/**
	 * These are the JavaScript global names that pages use to reach each bridge, for example
	 * shareJS.shareGame().
	 */
	static final String shareJS        = "shareJS";
	static final String GoldJS        	= "GoldJS";
	static final String GoldMess        = "GoldMess";
	static final String lotteryShare    = "lotteryShare";
	static final String goldShow        = "goldShow";
	static final String gotoContact     = "gotoContact";
	static final String joinNitice      = "joinNitice";
	static final String deviceNetStatus = "deviceNetStatus";
	static final String GoldPay 		= "GoldPay";
	static final String Alipay 			= "Alipay";
	static final String userLogin 		= "userLogin";
	static final String recharge 		= "recharge";
	static final String LoadApp 		= "LoadApp";
	static final String UpdateApp 		= "UpdateApp";
	static final String CashPay 		= "CashPay";
	// ipfile.xml 中应用自己的服务地址
	static final String[] appAddresses = { "Advertisement", "APPAddress", "BRCAddress", "BTPAddress", "CBCAddress",
			"CREATEAddress", "DSSAddress", "FaceShareUrl", "GameAddress", "GoldAddress", "IUSAddress", "JQYXAddress",
			"MVPAddress", "NewsAddress", "PayAddress", "PIPAddress", "ShareAddr", "signAddress", "SNSAddress", "urlAddress" };

	/**
	 * 地址是否在应用配置的服务地址的主机上
	 */
	public static boolean isAppAddress(String pageAddress) {
		// A null or empty address, or one with no host (such as a relative path), yields a null
		// host, and the result is false.
		String host = TextUtils.isEmpty(pageAddress) ? null : Uri.parse(pageAddress).getHost();
		if (host != null) {
			for (String key : appAddresses) {
				String address = AddressConfig.getInstance().getAddress(key);
				if (!TextUtils.isEmpty(address) && host.equalsIgnoreCase(Uri.parse(address).getHost())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 加载地址：应用自己的地址带上请求头(应用上下文)，其他地址不带
	 */
	public static void loadUrl(WebView view, String url, Map<String, String> headers) {
		// Headers go only to configured hosts, so a page on any other host is loaded without them.
		if (isAppAddress(url)) {
			view.loadUrl(url, headers);
		} else {
			view.loadUrl(url);
		}
	}

	/**
	 * 当前页面是否为应用自己的页面
	 */
	public boolean isAppPage() {
		// Reads the address saved by onPageStarted; before any page starts it is null, so this
		// returns false.
		return isAppAddress(pageUrl);
	}

	/**
	 * addJavascriptInterface takes effect from the next page load, so this has to run before the
	 * first load for pages to see the bridges.
	 */
	private void addJsInterface(WebView mWebView){
		mWebView.addJavascriptInterface(new ShareJSInterface(), shareJS);
		mWebView.addJavascriptInterface(new GoldJSInterface(), GoldJS);
		mWebView.addJavascriptInterface(new GoldAddToastJSInterface(), GoldMess);
		mWebView.addJavascriptInterface(new LotteryShareInterface(), lotteryShare);
		mWebView.addJavascriptInterface(new GoldShowInterface(), goldShow);
		mWebView.addJavascriptInterface(new GotoContactInterface(), gotoContact);
		mWebView.addJavascriptInterface(new JoinLotteryInterface(), joinNitice);
		mWebView.addJavascriptInterface(new DeviceNetStatusInterface(), deviceNetStatus);
		mWebView.addJavascriptInterface(new GoldPayInterface(), GoldPay);
		mWebView.addJavascriptInterface(new AliPayInterface(), Alipay);
		mWebView.addJavascriptInterface(new GetUserIdInterface(), userLogin);
		mWebView.addJavascriptInterface(new RechargeInterface(), recharge);
		mWebView.addJavascriptInterface(new CashPayInterface(), CashPay);
		
		mWebView.addJavascriptInterface(new LoadAppInterface(), LoadApp);
		mWebView.addJavascriptInterface(new UpdateAppInterface(), UpdateApp);
		
		// The video bridge is not checked against isAppPage, so any page can ask to close
		// fullscreen video.
		mWebView.addJavascriptInterface(new VideoJavascriptInterface(), "_VideoEnabledWebView");
		setWebChromeClient(mWebView);
		setWebViewClient(mWebView);
		setDownLoadAppListener(mWebView);
	}
	
	
	/**
	 * Lets the callback register extra bridges. initWebView does not call this, so the caller must
	 * call it itself, and nothing happens when no callback is set.
	 */
	public void addJavascriptInterfaceExt(WebView mWebView) {
		if(callback!=null){
			callback.addJavascriptInterfaceExt(mWebView);
		}
	}

	/**
	 * A plain chrome client that only forwards load progress.
	 */
	public void setWebChromeClient(WebView mWebView) {
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if(callback!=null){
					callback.onProgressChanged(view, newProgress);
				}
			}
		});
	}
	/**
	 * mWebView must be a PublicClientWebView, or the cast throws ClassCastException. The
	 * fullscreen toggle also casts context to Activity.
	 */
	public void setWebChromeClientVideo(final WebView mWebView,final View noView,final ViewGroup videoLayout ,View loading) {
		videoEnabledWebChromeClient = new VideoEnabledWebChromeClient(noView, videoLayout, loading,
				(PublicClientWebView) mWebView) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (callback != null) {
					callback.onProgressChanged(view, newProgress);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				try {
					// The alert is shown only while the view reports it has not finished. After
					// that, or if the check throws, true is returned, which tells WebView the
					// alert was handled, so no dialog appears.
					if (!((PublicClientWebView) mWebView).isViewHasFinish()) {
						return super.onJsAlert(view, url, message, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		};
		videoEnabledWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@SuppressLint("NewApi")
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				// Enter or leave full screen together with the video
				if (fullscreen) {
					// Entering fullscreen ORs in the fullscreen and keep-screen-on flags, then
					// hides noView and blacks out the video area.
					WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					((Activity) context).getWindow().setAttributes(attrs);
					noView.setVisibility(View.GONE);
					videoLayout.setBackgroundResource(R.color.black);
					// The system UI visibility flag constants need API 14, so older devices skip
					// this step.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				} else {
					WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
					// Leaving fullscreen clears only those same two flags with AND NOT, so other
					// window flags stay as they were.
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					((Activity) context).getWindow().setAttributes(attrs);
					noView.setVisibility(View.VISIBLE);
					videoLayout.setBackgroundResource(R.color.white);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}
			}
		});
		mWebView.setWebChromeClient(videoEnabledWebChromeClient);
	}
	
	
	public void setWebViewClient(WebView mWebView) {

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(view, url);
				// The result of the super call is ignored. With no callback this returns true, and
				// WebView then does not load the address itself.
				return callback!=null?callback.shouldOverrideUrlLoading(view, url):true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(callback!=null){
					callback.onPageFinished(view, url);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if(callback!=null){
					callback.onReceivedError(view, errorCode, description, failingUrl);
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// Always resends the form data without asking the user.
				resend.sendToTarget();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The address is stored before the callback runs, so bridge calls from the new
				// page are checked against its host. Each later page start overwrites it.
				pageUrl = url;
				if(callback!=null){
					callback.onPageStarted(view, url, favicon);
				}
			}
		});
	}
	public void setDownLoadAppListener(WebView mWebView) {
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Only downloads with the APK MIME type from a configured host are handled; all
				// other downloads are ignored.
				if (!TextUtils.isEmpty(mimetype) && mimetype.equalsIgnoreCase("application/vnd.android.package-archive")
						&& isAppAddress(url)) {
					// The name is the MD5 of the URL plus ".apk", so the same URL always maps to
					// the same file name, which FileCache turns into a full path.
					String fileName = Md5Util.getMD5Str(url) + ".apk";
					fileName = FileCache.getInstance(context).createOtherFile(fileName);
					NotifyDownLoadService notifyDown = new NotifyDownLoadService();
					notifyDown.downNotifyTask(context, url, fileName, new com.jh.common.download.DownloadListener() {
						@Override
						public void success(String urlstr, String localFile) {
							String appPath = localFile.replace("file:///", "/");
							File file = new File(appPath);
							// Installs only when the file exists and is not empty.
							if(file.exists() && file.length()>0){
								AppInstallUtil.installApp(context, appPath);
							}
						}
						// Progress and failure reports are ignored, so a failed download gives the
						// page no signal.
						@Override
						public void setDownloadedSize(float down) {
						}
						@Override
						public void setDownAllSize(float all) {
						}
						@Override
						public void failed(String urlstr, Exception e) {
						}
					}, "下载安装包");
				}
			}
		});
	}

	
	/**
	 * WebView calls bridge methods on a background thread, so the work is posted to the main
	 * looper, where hiding the custom view leaves fullscreen video.
	 */
	public class JavascriptInterface {

		@android.webkit.JavascriptInterface
		public void notifyVideoEnd() {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
	            @Override
	            public void run() {
	            	if (videoEnabledWebChromeClient != null)
	                {
	            		videoEnabledWebChromeClient.onHideCustomView();
	                }
	            }
	        });
		}
	}
	
	/**
	 * This class is registered as "_VideoEnabledWebView" and behaves like the class above.
	 */
	public class VideoJavascriptInterface {

		@android.webkit.JavascriptInterface
		public void notifyVideoEnd() {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
	            @Override
	            public void run() {
	            	if (videoEnabledWebChromeClient != null)
	                {
	            		videoEnabledWebChromeClient.onHideCustomView();
	                }
	            }
	        });
		}
	}
	
	
	/**
	 * Each gated bridge below calls the callback only when one is set and isAppPage is true; in
	 * any other case the void methods do nothing.
	 */
	public class ShareJSInterface{
		@android.webkit.JavascriptInterface
		public void  shareGame(){
			if(callback!=null && isAppPage()){
				callback.shareGame();
			}
		}
	}
	
	public class GoldJSInterface{
		@android.webkit.JavascriptInterface
		public void GoldInfo(String goldCount){
			if(callback!=null && isAppPage()){
				callback.GoldInfo(goldCount);
			}
		}
	}
	
	public class GoldAddToastJSInterface{
		@android.webkit.JavascriptInterface
		public void getGold(String goldCount){
			if(callback!=null && isAppPage()){
				callback.getGold(goldCount);
			}
		}
	}
	
	public class GoldPayInterface{
		@android.webkit.JavascriptInterface
		public void goldPay(String jsonObject){
			if(callback!=null && isAppPage()){
				callback.goldPay(jsonObject);
			}
		}
	}
	
	
	public class RechargeInterface{
		@android.webkit.JavascriptInterface
		public void gotoRecharge(String jsonObject){
			if(callback!=null && isAppPage()){
				callback.gotoRecharge(jsonObject);
			}
		}
	}
	public class CashPayInterface{
		@android.webkit.JavascriptInterface
		public void cashPay(String jsonObject,String appId){
			if(callback!=null && isAppPage()){
				callback.cashPay(jsonObject,appId);
			}
		}
	}
	
	public class AliPayInterface{
		@android.webkit.JavascriptInterface
		public void storeAlipay(String jsonObject){
			if(callback!=null && isAppPage()){
				callback.storeAlipay(jsonObject);
			}
		}
	}
	
	public class LotteryShareInterface{
		@android.webkit.JavascriptInterface
		public void  share(String lotteryName, String lotteryUrl){
			if(callback!=null && isAppPage()){
				callback.share( lotteryName,  lotteryUrl);
			}
		}
	}
	
	public class GoldShowInterface{
		@android.webkit.JavascriptInterface
		public void  showGoldWithCount(String goldCountsStr){
			if(callback!=null && isAppPage()){
				callback.showGoldWithCount(goldCountsStr);
			}
		}
	}
	
	public class GotoContactInterface{
		@android.webkit.JavascriptInterface
		public void startContact(String userCode, String userName){
			if(callback!=null && isAppPage()){
				callback.startContact(userCode, userName);
			}
		}
	}
	
	public class JoinLotteryInterface{
		@android.webkit.JavascriptInterface
		public void  notifyJoin(String lotteryId){
			if(callback!=null && isAppPage()){
				callback.notifyJoin( lotteryId);
			}
		}
	}
	
	public class DeviceNetStatusInterface{
		@android.webkit.JavascriptInterface
		public boolean queryNetStatus(){
			// Reports false when there is no callback or the page is not on a configured host.
			if(callback!=null && isAppPage()){
				return callback.queryNetStatus();
			}else{
				return false;
			}
		}
	}
	
	public class GetUserIdInterface{
		@android.webkit.JavascriptInterface
		public String getUserId(){
			// Uses getUserId_2 on the callback, and returns an empty string when the call is gated
			// off.
			if(callback!=null && isAppPage()){
				return callback.getUserId_2();
			}else{
				return "";
			}
		}
	}
	
	public class LoadAppInterface{
		@android.webkit.JavascriptInterface
		public void loadApp(String appId){
			if(callback!=null && isAppPage()){
				callback.loadApp(appId);
			}
		}
	}
	
	/**
	 * 更新应用，不传值进行旧版更新
	 *
	 */
	@Deprecated
	public class UpdateAppInterface{
		/**
		 * Takes no arguments and passes straight through to the callback's update.
		 */
		@android.webkit.JavascriptInterface
		public void update(){
			if(callback!=null && isAppPage()){
				callback.update();
			}
		}
	}
}
