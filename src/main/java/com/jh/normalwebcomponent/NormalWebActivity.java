/*
 * Shows one web page inside a PublicClientWebView and adds order, payment and share handling
 * around it. The static launcher builds the URL, adding the login user id and session id for pages
 * under the BTPAddress host, and stores it in the static currentUrl and in WebSpUtil before
 * starting the activity. onCreate wires the views and builds a script factory by reflection,
 * falling back to a local WebJsBaseFactory. It then loads currentUrl with an ApplicationContext
 * header. Page callbacks keep currentUrl in step with the shown page and switch the title-bar
 * buttons. The back button and hardware back key route by URL, and order data pushed from page
 * script feeds the share panel.
 */
package com.jh.normalwebcomponent;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.utils.ElementJudgeUtil;
import com.jh.common.utils.ElementJudgeUtil.IElementJudgeBack;
import com.jh.dependencyManage.DependencyManage;
import com.jh.paymentcomponentinterface.callback.IBaseActivityName;
import com.jh.paymentcomponentinterface.callback.IPublicClientWebViewCallback;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.paymentcomponentinterface.model.StorePayData;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.publicshareinterface.interfaces.IshareView.IShareShortUrlContent;
import com.jh.util.GsonUtil;
import com.jh.util.callback.WebJsBaseFactory;
import com.jh.util.util.WebViewManager;
import com.jh.util.view.PublicClientWebView;
import com.jh.utils.NetUtils;
import com.jh.utils.UrlResolution;
import com.jh.utils.WebSpUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 自定义的网页跳转到其他网页
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class NormalWebActivity extends BaseCollectActivity implements OnClickListener {
	
	// Share link: squareUrl with "&source=share" appended, set in onClick before the share panel
	// opens.
	protected String longUrl;
	protected PublicClientWebView publicWebView;
	private Button returnBtn;
	private TextView returnTv;
	private TextView title;
	private CusTomTable data;
	private ProgressBar webProgress;
	private LinearLayout loadFail;
	private Animation loadAnimation;
	private HashMap<String, String> extraHeaders;
	// Static, so it is shared by every instance; written by startNormalActivityNew before launch,
	// by onPageFinished and gotoMyOrderHtml, and reset to "" in onDestroy.
	private static String currentUrl;
	private LinearLayout webViewParent;
	private IshareView shareView;
	protected String squareUrl;
	private String shareContent;
	private String paymentUrl = AddressConfig.getInstance()
			.getAddress("BTPAddress") + "Mobile/Payment";
	
	private String paymentHYLUrl = AddressConfig.getInstance()
			.getAddress("BTPAddress") + "Mobile/PaymentHYL";
	
	// Set only by page script through JavascriptInterfaceOrder; stays null until then, and sharing
	// a non-goods-wall page shows a failure toast while it is null.
	private OrderInformationDto dto;
	private String paySuccessUrl = AddressConfig.getInstance()
			.getAddress("GoldAddress") + "Pay/Success";
	// Holds either the reflectively built WebJsFactory or a WebJsBaseFactory; the back dialog,
	// notifyView, getOutTradeId and destory calls are all invoked on it.
	private Object webjsobj;
	// Static list receiving each factory made by initFactory; each entry is removed 3000 ms after
	// its activity's onDestroy.
	private static ArrayList<Object> objects = new ArrayList<Object>();
	private LinearLayout loadingLL;
	private TextView custom_return_home_left;
	private TextView custom_share;
	
	// Reads the "custom" CusTomTable extra only for the title, so launching without it fails at
	// data.getName(). initFactory attaches the callback and web view before initData loads
	// currentUrl, so events from the first load reach the callback below.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_web);
		
		data = (CusTomTable) getIntent().getSerializableExtra("custom");
		webViewParent = (LinearLayout) findViewById(R.id.news_content);
		loadingLL = (LinearLayout) findViewById(R.id.custom_content_loading);
		// The loading panel and its animated image stay up until the page reaches half progress,
		// finishes, or fails.
		loadingLL.setVisibility(View.VISIBLE);
		loadFail = (LinearLayout) findViewById(R.id.custom_content_loading_faild);
		loadAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_anim);
		ImageView loadImageView = (ImageView) findViewById(R.id.custom_content_loading_image);
		loadImageView.startAnimation(loadAnimation);
		returnTv = (TextView) findViewById(R.id.custom_return_home);
		custom_return_home_left = (TextView) findViewById(R.id.custom_return_home_left);
		custom_share = (TextView) findViewById(R.id.custom_share);
		returnTv.setOnClickListener(this);
		custom_return_home_left.setOnClickListener(this);
		
		// The share button stays active only if the share element check succeeds and reflection
		// yields a view; that view is docked hidden at the bottom of webViewParent and opened
		// later by onClick.
		ElementJudgeUtil.shareElement(new IElementJudgeBack() {
			
			@Override
			public void success() {
				shareView = ShareReflectionNormal.reflectShareView(NormalWebActivity.this);
				if (shareView != null) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.BOTTOM;
					webViewParent.addView((RelativeLayout) shareView,params);
					((RelativeLayout) shareView).setVisibility(View.GONE);
					custom_share.setOnClickListener(NormalWebActivity.this);
				}else{
					custom_share.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void faild(int elementType, String msg) {
				custom_share.setVisibility(View.GONE);
			}
		});
	
		returnBtn = (Button) findViewById(R.id.custom_return);
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the share panel first, the checks then run in order. The hard-coded
				// external host opens the order list and closes. Any URL containing
				// Mobile/Payment, which also covers Mobile/PaymentHYL, shows the factory's dialog
				// (only if it is an AlertDialog) and stays. Pay/Success runs the page's GotoBtp
				// script. Mobile/MyOrderList calls finish and still falls through to the history
				// step.
				clearTag();
				if (currentUrl.startsWith("https://ibsbjstar.ccb.com.cn") || currentUrl.startsWith("http://ibsbjstar.ccb.com.cn")) {
					gotoMyorderList();
					finish();
					return;
				}else if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("Mobile/PaymentHYL") || !TextUtils.isEmpty(currentUrl) && currentUrl.contains("Mobile/Payment")) {
					// 拦截返回动作
					Method createBackPaymentDialog = DependencyManage.newInstance().getMethod("com.jh.util.callback.WebJsBaseFactory",
							"createBackPaymentDialog",
							Context.class);
					Object dialogObj = DependencyManage.newInstance().execute(webjsobj, createBackPaymentDialog, NormalWebActivity.this);
					if (null != dialogObj && dialogObj instanceof AlertDialog) {
						((AlertDialog) dialogObj).show();
					}
					return;
				}else if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("Pay/Success")) {
					publicWebView.loadUrl("javascript:GotoBtp()");
					return;
				}else if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("Mobile/MyOrderList")) {
					finish();
				}
				
				// For every other page, step back in web history, or close when there is none.
				boolean result = NormalWebActivity.this.publicWebView.canGoBack();
				
				if (result) {
					NormalWebActivity.this.publicWebView.goBack();
					
				} else {
					finish();
				}
			
			}
		});
		title = (TextView) findViewById(R.id.custom_title);
		title.setText(data.getName());
		
		publicWebView = (PublicClientWebView) findViewById(R.id.custom_webview);
		webProgress = (ProgressBar) this.findViewById(R.id.webProgress);

		// 视频播放支持
		View nonVideoLayout = findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null); // Video layout loading view before video begin

		initFactory(nonVideoLayout, videoLayout, loadingView);
		
		publicWebView.setVisibility(View.VISIBLE);
		publicWebView.setBackgroundColor(Color.WHITE);
		
		// Retry panel: acts only with a network connection, reloading currentUrl with the same
		// extraHeaders and swapping the fail panel for the loading panel.
		loadFail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(publicWebView!= null && NetUtils.isNetworkConnected(NormalWebActivity.this)){
					try {
						publicWebView.getSettings().setJavaScriptEnabled(true);
						WebViewManager.loadUrl(publicWebView, currentUrl, extraHeaders);
						publicWebView.setVisibility(View.VISIBLE);
						loadingLL.setVisibility(View.VISIBLE);
						loadFail.setVisibility(View.GONE);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
				
			}
		});
		
		// Empty here; it runs after initFactory has installed the video chrome client and before
		// the first load, so an override can replace that client.
		setUploadChromeClient();
		
		initData();
	}

	protected void setUploadChromeClient() {

	}
	
	// Builds the page callback, hands it and publicWebView to the factory, then installs video
	// support on the web view's manager.
	private void initFactory(View nonVideoLayout, ViewGroup videoLayout,View loadingView) {
		IPublicClientWebViewCallback callback = new IPublicClientWebViewCallback() {
			
			// Hides the loading panel at half progress so the page can show before it fully loads.
			@Override
			public void loadProgressHalf(WebView view) {
				//show web layout
				loadingLL.setVisibility(View.GONE);
			}
			
			@Override
			public void loadProgressFull(WebView view) {
				//show web layout
				publicWebView.setVisibility(View.VISIBLE);
			}
			
			// The appId is stored only when non-empty, so an empty value keeps the previously
			// saved one.
			@Override
			public void saveGoldPayData(String objectJson) {
				StorePayData data = GsonUtil.parseMessage(objectJson,StorePayData.class);
				String appId = data.getAppId();
				if (!TextUtils.isEmpty(appId)) {
					WebSpUtil.getInstance().setCustom_appId(data.getAppId());
				}
			}
			
			// Both arguments are ignored; it resets pay-origin status and records this class name
			// and "customhtml" as the origin.
			@Override
			public void setModifyInfo(String name,String type) {
				WebSpUtil.getInstance().clearPayFromStatus();
				WebSpUtil.getInstance().setPayFromName("com.jh.normalwebcomponent.NormalWebActivity");
				WebSpUtil.getInstance().setPayFromType("customhtml");
			}
			
			// Any load error hides the web view and loading panel and shows the retry panel wired
			// in onCreate.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				publicWebView.setVisibility(View.GONE);
				loadingLL.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
				
			}
			
			// Records the finished URL for back routing and sharing. For example, a URL containing
			// "GoodsWall/Index" hides the right home button and shows the left one plus share;
			// every other URL shows the reverse.
			@Override
			public void onPageFinished(WebView view, String url) {
				currentUrl = url;
				loadingLL.setVisibility(View.GONE);
				publicWebView.setVisibility(View.VISIBLE);
				if (url.contains("btp.iuoooo.com/Mobile/MyOrderDetail")||url.contains("btp.iuoooo.com/Mobile/CommodityDetail")||url.contains("GoodsWall/Index")||url.contains("SetMobile/Index")||url.contains("SetMobile/CommodityList")) {
					returnTv.setVisibility(View.GONE);
					custom_return_home_left.setVisibility(View.VISIBLE);
					custom_share.setVisibility(View.VISIBLE);
				}else{
					returnTv.setVisibility(View.VISIBLE);
					custom_return_home_left.setVisibility(View.GONE);
					custom_share.setVisibility(View.GONE);
				}
				
				webProgress.setVisibility(View.GONE);
			}
			
			// Opens the current user's order list, BTPAddress + "Mobile/MyOrderList?user=" + id,
			// in getClass(), so a subclass is kept. It uses CLEAR_TOP and also saves the URL and
			// name in WebSpUtil and currentUrl, which initWebView reads.
			@Override
			public void gotoMyOrderHtml() {
				Intent intent = new Intent();
				intent.setClassName(NormalWebActivity.this, NormalWebActivity.this.getClass().getName());
				CusTomTable cusTomTable = new CusTomTable();
				String url = AddressConfig.getInstance().getAddress("BTPAddress") + "Mobile/MyOrderList"
						+ "?user="+ ILoginService.getIntance().getLoginUserId();
				String name = "我的订单";
				cusTomTable.setHrefUrl(url);
				cusTomTable.setName(name);
				intent.putExtra("custom", cusTomTable);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				WebSpUtil.getInstance().setCustom_url(url);
				WebSpUtil.getInstance().setCustom_name(name);
				NormalWebActivity.this.startActivity(intent);
				currentUrl = url;
			}
			
			@Override
			public void shareGame() {
				
			}
			
			// Exposes four bridge objects to page script under the names "tw", "afterpwprotect",
			// "findbackpwprotect" and "getUserIdAndSessionId".
			@Override
			public void addJavascriptInterfaceExt(WebView mWebView) {
				mWebView.addJavascriptInterface(new JavascriptInterfaceOrder(), "tw");
				mWebView.addJavascriptInterface(new AfterSetPwpSure(), "afterpwprotect");
				mWebView.addJavascriptInterface(new FindbackPwpSure(), "findbackpwprotect");
				mWebView.addJavascriptInterface(new GetUserIdAndSessionId(), "getUserIdAndSessionId");
			}
			
			@Override
			public void notifyJoin(String lotteryId) {
				
			}
			
			// The share button hides at each page start until onPageFinished decides for the new
			// URL.
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				webProgress.setVisibility(View.VISIBLE);
				custom_share.setVisibility(View.GONE);
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				webProgress.setProgress(newProgress);
			}
			
			// Each intercepted navigation clears the share tags and closes the share panel.
			@Override
			public void shouldOverrideUrlLoading(WebView view, String url) {
				clearTag();
			}
		};
		
		// The factory class is looked up by name, so getInstance may return null when it cannot be
		// built.
		Constructor<?> constructor = DependencyManage.newInstance().getConstructor("com.jh.paymentcomponent.webcomonent.manager.WebJsFactory",Context.class);
		webjsobj = DependencyManage.newInstance().getInstance(constructor, this);
		
		// Added before the null check, so the static list may also receive null.
		objects.add(webjsobj);
		// The callback is set before the web view on the reflective factory, in the same order as
		// the fallback below.
		if (webjsobj != null) {
			Method setCallback = DependencyManage.newInstance().getMethod("com.jh.util.callback.WebJsBaseFactory","setCallback", 
					IPublicClientWebViewCallback.class);
			DependencyManage.newInstance().execute(webjsobj, setCallback, callback);
			Method initWebView = DependencyManage.newInstance().getMethod("com.jh.util.callback.WebJsBaseFactory", "setWebView",WebView.class);
			DependencyManage.newInstance().execute(webjsobj, initWebView, publicWebView);
			
		}else {
			// Fallback when the reflective factory is missing; it becomes webjsobj, so later
			// reflective calls target it instead.
			WebJsBaseFactory factory = new WebJsBaseFactory(this);
			factory.setCallback(callback);
			factory.setWebView(publicWebView);
			
			webjsobj = factory;
		}
		
		publicWebView.getManager().setWebChromeClientVideo(publicWebView,nonVideoLayout,videoLayout,loadingView);
	}
	
	
	
	/**
	 * 清理“公共分享”SDK中的标签
	 */
	private void clearTag(){
		if (shareView != null) {
			shareView.clearTags();
			hideShareLayout();
		}
	}
	// Adds the encoded ApplicationContext header, takes the stored WebSpUtil URL when currentUrl
	// is empty, and loads it.
	private void initWebView() {
		
		extraHeaders = new HashMap<String, String>();
		extraHeaders.put("ApplicationContext",
				ContextDTO.getEncodedString());
		if ((TextUtils.isEmpty(currentUrl))) {
			currentUrl = WebSpUtil.getInstance().getCustom_url();
		}
		if (!TextUtils.isEmpty(currentUrl) && currentUrl.toUpperCase().startsWith(
				AddressConfig.getInstance()
						.getAddress("BTPAddress").toUpperCase())) {
			// A URL under BTPAddress (compared upper-cased) first clears every cookie.
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}
		if (!TextUtils.isEmpty(currentUrl) && currentUrl.toUpperCase().startsWith(
				AddressConfig.getInstance()
						.getAddress("MVPAddress").toUpperCase())) {
			// A URL under MVPAddress turns on window hardware acceleration before loading.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		WebViewManager.loadUrl(publicWebView, currentUrl, extraHeaders);
	}
	
	// With the share panel visible, back only closes it and is consumed. Otherwise it routes like
	// the title back button: the external-host path returns the superclass result after finishing,
	// and every other back path returns true. Other keys clear share tags and go to the
	// superclass.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && shareView != null && ((RelativeLayout) shareView).getVisibility() == View.VISIBLE) {
			clearTag();
			return true;
		}
		clearTag();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentUrl.startsWith("https://ibsbjstar.ccb.com.cn") || currentUrl.startsWith("http://ibsbjstar.ccb.com.cn")) {
				gotoMyorderList();
				finish();
				return super.onKeyDown(keyCode, event);
			}else if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("Mobile/PaymentHYL") || !TextUtils.isEmpty(currentUrl) && currentUrl.contains("Mobile/Payment")) {
				// 拦截返回动作
					Method createBackPaymentDialog = DependencyManage.newInstance().getMethod("com.jh.util.callback.WebJsBaseFactory",
									"createBackPaymentDialog",
									Context.class);
					Object dialogObj = DependencyManage.newInstance().execute(webjsobj, createBackPaymentDialog, NormalWebActivity.this);
					if (null != dialogObj && dialogObj instanceof AlertDialog) {
						((AlertDialog) dialogObj).show();
					}
					return true;
				}else if(!TextUtils.isEmpty(currentUrl) && currentUrl.contains("Mobile/MyOrderList")){
					finish();
				}else if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("Pay/Success")) {
					publicWebView.loadUrl("javascript:GotoBtp()");
					return true;
				}
			
			
			boolean result = NormalWebActivity.this.publicWebView.canGoBack();
			if (result) {
				NormalWebActivity.this.publicWebView.goBack();
				return true;
			} else {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// The target class is resolved by name. paycode 0 is always sent; when WebJsFactory exists and
	// getOutTradeId returns a value, outTradeId and payType 3 are added too.
	private void gotoMyorderList() {
		Intent intent = new Intent(NormalWebActivity.this,DependencyManage.newInstance().getClass("com.jh.paymentcomponent.webpay.ModifyServiceOrderActivity"));
		System.out.println("--前往 我的订单");
		String outTradeId = null;
		Class webJsFactoryClass = DependencyManage.newInstance().getClass("com.jh.paymentcomponent.webcomonent.manager.WebJsFactory");
		if (webJsFactoryClass != null) {
			Method m = DependencyManage.newInstance().getMethod("com.jh.paymentcomponent.webcomonent.manager.WebJsFactory", "getOutTradeId",null);
			if (m != null) {
				outTradeId = (String) DependencyManage.newInstance().execute(webjsobj, m);
			}
		}
		
		if (outTradeId == null) {
			intent.putExtra("paycode", 0);
		}else {
			intent.putExtra("outTradeId", outTradeId);
			intent.putExtra("payType", 3);
			intent.putExtra("paycode", 0);
		}
		startActivity(intent);

	}
	
	// Returns "" when the page is not an app page. For a logged-in user it returns
	// "userId,sessionId". Otherwise it starts login and returns "".
	public class GetUserIdAndSessionId {
		
		@JavascriptInterface
		public String getUserIdAndSessionId() {
			String userInfo = "";
			if (!publicWebView.getManager().isAppPage()) {
				return userInfo;
			}
			if (ILoginService.getIntance().isUserLogin()) {
				userInfo = ILoginService.getIntance().getLoginUserId()+ ","
						+ ContextDTO.getCurrentSessionId();
			} else {
				LoginActivity.startLogin(NormalWebActivity.this);
			}
			return userInfo;
		}
	}
	
	// Page script calls this to close the activity.
	public class AfterSetPwpSure {
		@JavascriptInterface
		public void gotoMyorderlist() {
			finish();
		}
	}

	// Page script calls this to close the activity.
	public class FindbackPwpSure {
		@JavascriptInterface
		public void gotoPayGold() {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// Same as startNormalActivityNew with newTask false.
	public static void startNormalActivity(Context context, CusTomTable table) {
		startNormalActivityNew(context, table, false);
	}

	// For a logged-in user and a URL under BTPAddress, a missing userId or sessionId is appended.
	// For example, "BTP/Mobile/A?x=1" becomes "BTP/Mobile/A?x=1&userId=U&sessionId=S". A URL
	// without parameters gets "?userId=U&sessionId=S", or no "?" when it already ends with one.
	public static void startNormalActivityNew(Context context, CusTomTable table, boolean newTask) {
		String url = table.getHrefUrl();
		String customStoreId = table.getRelationId();
		if (!TextUtils.isEmpty(url) && url.startsWith(AddressConfig.getInstance().getAddress("BTPAddress")) && ILoginService.getIntance().isUserLogin()) {
			Map<String, String> mapRequest = UrlResolution.URLRequest(url);
			if (mapRequest.keySet() != null && mapRequest.keySet().size() > 0) {
				// 存在后续参数，需判断是否存在userId,sessionId
				boolean hasUserId = false;
				boolean hasSessionId = false;
				for (Iterator<String> iterator = mapRequest.keySet().iterator(); iterator.hasNext();) {
					String strRequestKey = iterator.next();
					if (strRequestKey.equalsIgnoreCase("userId")) {
						hasUserId = true;
					} else if (strRequestKey.equalsIgnoreCase("sessionId")) {
						hasSessionId = true;
					}
				}
				// After this block hasUserId is always true, so the next check adds sessionId
				// whenever it is absent.
				if (!hasUserId) {
					url += "&userId=" + ILoginService.getIntance().getLoginUserId();
					if (hasUserId) {
						hasUserId = false;
					} else {
						hasUserId = true;
					}
				}
				if (hasUserId) {
					if (!hasSessionId) {
						url += "&sessionId=" + ContextDTO.getCurrentSessionId();
					}
				}
			} else if (mapRequest.keySet() != null && mapRequest.keySet().size() == 0) {
				// 该链接不存在后续参数，需要加上userId=userId
				if (url.endsWith("?")) {
					url += "userId=" + ILoginService.getIntance().getLoginUserId();
				} else {
					url += "?userId=" + ILoginService.getIntance().getLoginUserId();
				}
				url += "&sessionId=" + ContextDTO.getCurrentSessionId();
			}
		}
		// Set before launch so a new instance's initWebView, or a reused instance's onNewIntent,
		// loads this URL.
		currentUrl = url;
		// URLs containing "PasswordProtect/" are not saved, so the stored URL, name and appId from
		// before remain.
		if (!url.contains("PasswordProtect/")) {
			WebSpUtil.getInstance().clearCustom();
			WebSpUtil.getInstance().setCustom_url(url);
			WebSpUtil.getInstance().setCustom_name(table.getName());
			WebSpUtil.getInstance().setCustom_appId(customStoreId);
		}
		
		Intent intent = new Intent(context, NormalWebActivity.class);
		intent.putExtra("custom", table);
		// Without newTask an existing instance is reused and brought forward, receiving
		// onNewIntent; with newTask no flags are set.
		if (!newTask) {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		context.startActivity(intent);
	}

	// Same flags as the launcher, but it touches neither currentUrl nor WebSpUtil.
	public Intent getPayIntent(Context context, CusTomTable table) {
		Intent intent = new Intent(context, NormalWebActivity.class);
		intent.putExtra("custom", table);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

	// Only result code 1 asks the factory to refresh the page.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			notifyWebView();
		}
	}

	// Reloads only when notifyView returns Boolean false; null or non-Boolean results do nothing.
	private void notifyWebView() {
		Method notifyView = DependencyManage.newInstance().getMethod("com.jh.util.callback.WebJsBaseFactory",
				"notifyView");
		Object resultObj = DependencyManage.newInstance().execute(webjsobj, notifyView);
		if (null != resultObj && resultObj instanceof Boolean) {
			boolean result = (Boolean) resultObj;
			if (!result) {
				publicWebView.reload();
			}
		}
	}

	private void initData() {
		initWebView();
	}

	// handleMessage is empty; the handler only posts runnables to the main thread.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	// Runs the factory's destory with the web view and drops the factory from the static list
	// after 3000 ms. It then resets currentUrl so the next launch starts clean.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (webjsobj != null) {
					Method destory = DependencyManage.newInstance().getMethod("com.jh.util.callback.WebJsBaseFactory",
							"destory", WebView.class);
					DependencyManage
					.newInstance()
					.execute(
							webjsobj,
							destory, publicWebView);
				}
			}
		});
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				objects.remove(webjsobj);
			}
		}, 3000);
		
		
		currentUrl = "";
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// If the top task holds more than one activity nothing happens; otherwise the class named
		// by IBaseActivityName.baseName opens with CLEAR_TOP. Failures such as an empty list or an
		// unknown class are ignored.
		List<RunningTaskInfo> rti = mActivityManager.getRunningTasks(2);
		try {
			if (rti != null && rti.get(0).numActivities > 1) {
			} else {
				Class<?> baseActivityClass = Class.forName(IBaseActivityName.baseName);
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(this, baseActivityClass);
				startActivity(intent);
			}
		} catch (Exception e) {
		}
		publicWebView.setViewHasFinish(true);
	}
	
	// Sets the share grid, cancel button and description, then toggles: a hidden panel slides up
	// from its own height over 500 ms, and a visible one is hidden.
	private void showShareLayout() {
		cancleButton cancleButton = new cancleButton() {
			@Override
			public void click() {
				hideShareLayout();
			}
		};
		ShareReflectionNormal.executeSetGridViewAndSetCancleButton(shareView, cancleButton);
		ShareReflectionNormal.setShareDes(NormalWebActivity.this, shareView);
		if (((RelativeLayout) shareView).getVisibility() == View.INVISIBLE
				|| ((RelativeLayout) shareView).getVisibility() == View.GONE) {
			((RelativeLayout) shareView).setVisibility(View.VISIBLE);
			TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, ((RelativeLayout) shareView).getHeight(), 0.0f);
			translateAnimation.setDuration(500);
			((RelativeLayout) shareView).startAnimation(translateAnimation);
		} else {
			((RelativeLayout) shareView).setVisibility(View.GONE);
		}

	}

	// Sets the panel GONE first, then plays a 500 ms slide down to its height.
	private void hideShareLayout() {
		if (((RelativeLayout) shareView).getVisibility() == View.VISIBLE) {
			((RelativeLayout) shareView).setVisibility(View.GONE);
			TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, ((RelativeLayout) shareView).getHeight());
			translateAnimation.setDuration(500);
			((RelativeLayout) shareView).startAnimation(translateAnimation);
		}
	}

	// The home buttons close the activity; the share button checks for share apps and builds share
	// content from the page or from dto.
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.custom_return_home || id == R.id.custom_return_home_left) {
			finish();
		} else if (id == R.id.custom_share) {
			Boolean canShare =ShareReflectionNormal.executeCheckSupportShare(shareView);
			if (!canShare) {
				BaseToastV.getInstance(getApplicationContext()).showToastShort("您手机上没有安装可分享的软件");
			}else{
				// The short-URL content is built with "" as the first argument and ignores picUrl.
				shareView.setGetShortUrlContent(new IShareShortUrlContent() {
					
					@Override
					public String getShareShortUrlContent(String shortUrl, String picUrl,
							String shareTitle, String shareContent,
							String shareMessage, String shareAppName, int shareId) {
						System.out.println("currentUrl:" + currentUrl);
						return ShareReflectionNormal.getShareContentStrByShareIdForBtp("",
								shortUrl, shareTitle, shareContent, shareMessage, shareAppName,
								shareId);
					}
				});
				// Goods-wall and SetMobile pages share their own URL. For example,
				// "P/SetMobile/Index?userId=<uuid>&k=1" becomes squareUrl "P/SetMobile/Index?k=1"
				// and longUrl "P/SetMobile/Index?k=1&source=share".
				if (currentUrl.contains("GoodsWall/Index") || currentUrl.contains("SetMobile/Index") || currentUrl.contains("SetMobile/CommodityList")) {
					if (currentUrl.contains("SetMobile/Index")) {
						squareUrl = getSqareUrl(currentUrl);
					}else{
						squareUrl = currentUrl;
					}
					longUrl = squareUrl + "&source=share";
					showShareLayout();
					Runnable queryNewsRunnable = new Runnable() {
						public void run() {
							ShareReflectionNormal.setShareSquareUrl(shareView,squareUrl);
							HashMap<Integer, String> shareContentMap = ShareReflectionNormal.executeGetShareContentForNews(longUrl,
									"你从没见过的低价", "厂家直营，绝对正品，绝对低价", "", "");
							ShareReflectionNormal.executeSetShareContentMap(shareView, longUrl,"你从没见过的低价", 
									shareContentMap, "", "", "", 18);
						}

					};
					// Posted to the handler, so the share content is set after the panel is shown
					// and this click returns.
					handler.post(queryNewsRunnable);
				}else{
					// Other pages share the commodity view built from dto: by orderId with a
					// purchase message when one is present, otherwise by commodityIds with the
					// commodity name as text.
					if (dto != null) {
						if (!TextUtils.isEmpty(dto.getOrderId())) {
							shareContent = "我已经购买了这个商品,还不错哦,你也快去看看吧!";
							// The base address here is read from the ipfile.xml asset, not from
							// AddressConfig.
							squareUrl = AppSystem.getInstance()
									.readXMLFromAssets("ipfile.xml", "BTPAddress")
									+ "Mobile/CommodityView?appId="
									+ dto.getAppId()
									+ "&orderId="
									+ dto.getOrderId()
									+ "&type=tuwen";
							longUrl = squareUrl + "&source=share";
						}else{
							shareContent = dto.getCommodityName();
							squareUrl = AppSystem.getInstance()
									.readXMLFromAssets("ipfile.xml", "BTPAddress")
									+ "Mobile/CommodityView?commodityIds="
									+ dto.getCommodityId()
									+ "&appId="
									+ dto.getAppId()
									+ "&type=tuwen";
									longUrl = squareUrl + "&source=share";
						}
						showShareLayout();
						Runnable queryNewsRunnable = new Runnable() {
							public void run() {
								if (dto != null) {
									ShareReflectionNormal.setShareSquareUrl(shareView,squareUrl);
									HashMap<Integer, String> shareContentMap = ShareReflectionNormal.executeGetShareContentForNews(longUrl,
											dto.getCommodityName(), shareContent, "", "");
									// Share id 7 is passed when the purchase message is the text,
									// 8 otherwise.
									if (shareContent.contains("我已经购买了这个商品,还不错哦,你也快去看看吧!")) {
										ShareReflectionNormal.executeSetShareContentMap(shareView, longUrl, dto.getCommodityName(), 
												shareContentMap, dto.getPic(), "", "", 7);
									}else{
										ShareReflectionNormal.executeSetShareContentMap(shareView, longUrl, dto.getCommodityName(), 
												shareContentMap, dto.getPic(), "", "", 8);
									}
									
								}
							}

						};
						handler.post(queryNewsRunnable);
					} else {
						BaseToastV.getInstance(NormalWebActivity.this).showToastShort("分享失败");
					}
				}
			}
		}
	}
	
	// Reloads the static currentUrl, which the launcher set before delivering this intent; the new
	// intent's extras are not read.
	@Override
	protected void onNewIntent(Intent intent) {
		publicWebView.loadUrl(currentUrl);
		super.onNewIntent(intent);
	}
	
	/**
	 * @param url
	 * @return 去掉userId、sessionId和srcAppId后的url
	 */
	private String getSqareUrl(String url) {
		// Removes userId, sessionId and srcAppId whose values are lowercase 8-4-4-4-12 hex ids:
		// "&name=id" is dropped and "?name=id&" becomes "?". For example,
		// "P?userId=<id>&k=1&sessionId=<id>" gives "P?k=1". A lone "?name=id" or uppercase hex
		// stays.
		String uid = url.replaceAll("&userId=[a-f0-9]{8}(\\-[a-f0-9]{4}){3}\\-[a-f0-9]{12}", "");
		uid = uid.replaceAll("\\?userId=[a-f0-9]{8}(\\-[a-f0-9]{4}){3}\\-[a-f0-9]{12}&", "\\?");
		String sid = uid.replaceAll("&sessionId=[a-f0-9]{8}(\\-[a-f0-9]{4}){3}\\-[a-f0-9]{12}", "");
		sid = sid.replaceAll("\\?sessionId=[a-f0-9]{8}(\\-[a-f0-9]{4}){3}\\-[a-f0-9]{12}&", "\\?");
		String srcAppId = sid.replaceAll("&srcAppId=[a-f0-9]{8}(\\-[a-f0-9]{4}){3}\\-[a-f0-9]{12}", "");
		srcAppId = srcAppId.replaceAll("\\?srcAppId=[a-f0-9]{8}(\\-[a-f0-9]{4}){3}\\-[a-f0-9]{12}&", "\\?");
		return srcAppId;
	}

	// Page script pushes order JSON here; empty input keeps the previous dto, which onClick uses
	// for sharing.
	public class JavascriptInterfaceOrder {
		@JavascriptInterface
		public void setOrderInformation(String orderInformation) {
			System.out.println("--获取到商品信息：" + orderInformation);
			if (!TextUtils.isEmpty(orderInformation)) {
				dto = GsonUtil.parseMessage(orderInformation, OrderInformationDto.class);
			}
		}
	}
}
