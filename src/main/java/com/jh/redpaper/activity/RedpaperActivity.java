/*
 * Shows a red-packet web page in a WebView, with a title bar, loading and failure panels, and an
 * optional share panel at the bottom. onCreate reads url, name and from from the launching Intent,
 * then builds the views, then attaches a share view obtained through RedpaperReflectManager. After
 * that it configures the WebView, registers four JavaScript bridges and loads the page. The
 * WebView callbacks keep currentUrl and pageUrl up to date. Back handling and retry read
 * currentUrl, and the user-id bridge checks pageUrl. Requests carry an ApplicationContext header
 * only when the page host matches a configured service address.
 */
package com.jh.redpaper.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.redpapercomponet.R;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.component.getImpl.ImplerControl;
import com.jh.net.NetStatus;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.publicshareinterface.callback.ShareContentEvent;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.redpaper.jsinterface.GotoLocalGoldMain;
import com.jh.redpaper.jsinterface.GotoLocalLoginPage;
import com.jh.redpaper.jsinterface.ShowRedpaper2Share;
import com.jh.redpaper.reflect.RedpaperReflectManager;
import com.jh.util.view.PublicClientWebView;
import com.jh.utils.NetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 红包
 */
public class RedpaperActivity extends BaseCollectActivity implements
		View.OnClickListener {

	private LinearLayout loadingLL, loadFail;
	private TextView title;
	private ImageView returnBtn;
	private PublicClientWebView mWebView;
	private Animation loadAnimation;
	private String url;

	/**
	 * Set to the start url after the first load call, then updated on each page start and each
	 * intercepted navigation; the back and retry logic decide from it.
	 */
	private String currentUrl;

	// 当前WebView正在展示的页面地址
	private volatile String pageUrl;

	/**
	 * Time of the last "no network" toast. Starting at 1 means the first toast always shows.
	 */
	private long lastTime = 1;
	/**
	 * Filled once in initWebView and reused by fail2click when it reloads a page.
	 */
	Map<String, String> extraHeaders = new HashMap<String, String>();

	// 红包内容 外面的传过来的View
	private LinearLayout redpaper_content_share_ll_addview;
	/**
	 * After initShareView this is never null: it is either the share component view or a plain
	 * placeholder View.
	 */
	private View shareView; // 底部分享的View
	// 红包内容是否已经初始化过分享
	private boolean hasShare = false;
	// 从哪里进入：微页面或消息列表
	private String fromWhere = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无title
		setContentView(R.layout.redapaperhtml);
		// Must run first, because initView reads titleStr and initWebView loads url.
		getDateFromPrePage();
		initView();
		// Runs before initWebView so that the "redpaper" bridge receives the final shareView and
		// hasShare values.
		initShareView();
		initWebView();
	}

	private ProgressBar webProgress;

	private void initView() {
		loadingLL = (LinearLayout) findViewById(R.id.redpaper_content_loading);
		loadFail = (LinearLayout) findViewById(R.id.redpaper_content_loading_faild);
		loadFail.setOnClickListener(this);
		loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		ImageView load_image = (ImageView) findViewById(R.id.redpaper_content_loading_image);
		load_image.startAnimation(loadAnimation);
		returnBtn = (ImageView) findViewById(R.id.iv_retu);
		returnBtn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		mWebView = (PublicClientWebView) findViewById(R.id.redpaper_webview);
		webProgress = (ProgressBar) findViewById(R.id.webProgress);
		redpaper_content_share_ll_addview = (LinearLayout) findViewById(R.id.redpaper_content_share_ll_addview);
		// Shows the "name" extra, or an empty title when it is absent.
		title.setText(getTitleStr());
	}

	private void initWebView() {
		WebChromeClient wc = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				webProgress.setProgress(newProgress);
			}

		};

		WebViewClient wvc = new WebViewClient() {


			@Override
			public void onPageFinished(WebView view, String url) {
				webProgress.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Records the page that is actually loading, which the getUserIdAndSessionId
				// bridge checks. The field is volatile because WebView calls JavascriptInterface
				// methods on a thread other than the UI thread.
				pageUrl = url;
				currentUrl = url;
				// Hides the initial loading panel once the first page starts.
				loadingLL.setVisibility(View.GONE);
				webProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Swaps the WebView for the failure panel; tapping that panel calls fail2click.
				mWebView.setVisibility(View.GONE);
				loadingLL.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				currentUrl = url;
				// Only records the target; returning the default result keeps the WebView's normal
				// navigation.
				return super.shouldOverrideUrlLoading(view, url);
			}

		};
		mWebView.setWebViewClient(wvc);
		mWebView.setWebChromeClient(wc);
		// 添加红包需要的JS绑定
		addRedJsInterface(mWebView);
		// The encoded context is sent only when isAppAddress accepts the url.
		extraHeaders.put("ApplicationContext",
				ContextDTO.getEncodedString());
		if (isAppAddress(url)) {
			mWebView.loadUrl(url, extraHeaders);
		} else {
			mWebView.loadUrl(url);
		}
		// Set right away so that back and retry have an address even before onPageStarted runs.
		currentUrl = url;
	}

	/**
	 * 判断地址是否属于应用配置的红包服务地址
	 */
	private boolean isAppAddress(String pageAddress) {
		// Compares only the host, case-insensitively, with the hosts of the "Advertisement" and
		// "BTPAddress" addresses. For example, a page host "SVC" matches a configured host "svc"
		// whatever the paths. Empty input, an unparseable host or an empty configured address
		// gives false.
		if (TextUtils.isEmpty(pageAddress)) {
			return false;
		}
		String host = Uri.parse(pageAddress).getHost();
		if (host == null) {
			return false;
		}
		for (String key : new String[] { "Advertisement", "BTPAddress" }) {
			String address = AddressConfig.getInstance().getAddress(key);
			if (!TextUtils.isEmpty(address)
					&& host.equalsIgnoreCase(Uri.parse(address).getHost())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 添加JS方法,主要为红包服务的
	 * 
	 * @param webView
	 */
	private void addRedJsInterface(WebView webView) {
		// The second argument of each call is the object name that page scripts use, for example
		// window.redpaper.
		webView.addJavascriptInterface(new ShowRedpaper2Share(shareView,
				hasShare, mWebView, RedpaperActivity.this,
				redpaper_content_share_ll_addview), "redpaper");
		webView.addJavascriptInterface(new GotoLocalGoldMain(this),
				"redpaper_gold");
		webView.addJavascriptInterface(new GotoLocalLoginPage(this),
				"redpaper_login");

		webView.addJavascriptInterface(new GetUserIdAndSessionId(),
				"getUserIdAndSessionId");
	}

	/**
	 * 弹出框，分享界面
	 */
	public void initShareView() {
		IshareView shareV = RedpaperReflectManager.getShareView(this);
		// instanceof already rules out null, so a missing share component leads to the placeholder
		// branch.
		if (shareV != null && shareV instanceof View) {
			hasShare = true;
			shareView = (View) shareV;
			redpaper_content_share_ll_addview.addView(shareView);
			RedpaperReflectManager.setGridView(shareView, 3, 10);
			RedpaperReflectManager.setShareViewCancelButton(shareView,
					cancelButtonListener);
			RedpaperReflectManager.setShareContentEvent(shareView,
					new ShareContentEvent() {
						@Override
						public void getShareContent() {
							if (!NetStatus.hasNet(RedpaperActivity.this)) {
								// Shows the toast at most once per 2000 ms. With lastTime 4000, a
								// tap at 5000 gives a gap of 1000 and no toast, while a tap at
								// 6500 gives 2500 and shows it.
								if (System.currentTimeMillis() - lastTime > 2000) {
									Toast.makeText(RedpaperActivity.this, "没有网络，无法分享内容",
											Toast.LENGTH_SHORT).show();
									lastTime = System.currentTimeMillis();
								}
							} else {
								// The status is read reflectively. Only a Boolean false shows the
								// toast; null or any other type is ignored.
								Object obj = RedpaperReflectManager.getShareSupportStatus(shareView);
								if (obj != null && obj instanceof Boolean) {
									boolean is_share_support = (Boolean) obj; // false:不支持分享
									if (!is_share_support) {
										Toast.makeText(RedpaperActivity.this,
												"您手机上没有安装支持分享的软件", Toast.LENGTH_SHORT).show();
									}
								}
							}
						}
					});
		} else {
			// 分享组件不可用时使用空View占位
			shareView = new View(this);
		}

	}

	/**
	 * 外层按钮回调
	 */
	cancleButton cancelButtonListener = new cancleButton() {
		@Override
		public void click() {
			hideShareView();
		}
	};

	/**
	 * 分享界面消失 动画
	 */
	private void hideShareView() {

		// Acts only while the panel is visible, so repeated calls from the cancel button and the
		// back key do nothing.
		if (redpaper_content_share_ll_addview.getVisibility() == View.VISIBLE) {
			shareView.setVisibility(View.GONE);
			redpaper_content_share_ll_addview.setVisibility(View.GONE);
			TranslateAnimation a = new TranslateAnimation(0, 0, 0,
					shareView.getHeight());
			a.setDuration(500);
			shareView.startAnimation(a);
		}
	}

	private void getDateFromPrePage() {
		Intent intent = this.getIntent();
		if (intent != null) {
			this.url = intent.getStringExtra("url");
			this.titleStr = intent.getStringExtra("name");
			this.fromWhere = intent.getStringExtra("from");
		}
	}

	private String titleStr;

	@Override
	public void onClick(View v) {
		// Routes the failure panel to retry and the title-bar arrow to the same back logic as the
		// hardware key.
		if (v == loadFail) {
			fail2click();
		} else if (v == returnBtn) {
			return2Click();
		}
	}

	/**
	 * 返回的点击事件 webview 上翻
	 */
	private boolean return2Click() {
		// Read once before the branches, so every path below uses the history state from the
		// moment of the click.
		boolean mIsback = mWebView.canGoBack();
		// Opened from the message list: on the reminder page it closes and opens the ad list. On
		// the detail page it closes, and execution then continues to the common back step below.
		if (fromWhere.equals("notice")) {// 消息列表进入
			 if (!TextUtils.isEmpty(currentUrl) && currentUrl.toUpperCase().contains("/Wallet/RemindWallet".toUpperCase())) {											
				this.finish();
				doReflect2ADlist();
				return true;
			} else if (!TextUtils.isEmpty(currentUrl)
					&& currentUrl.toUpperCase().contains("Wallet/WalletDetail".toUpperCase())) {
				this.finish();	
			}
		}else{
			// On the reminder page from any other origin, it steps back in the WebView history if
			// possible and otherwise closes.
			if (!TextUtils.isEmpty(currentUrl)
					&& currentUrl.toUpperCase().contains("/Wallet/RemindWallet".toUpperCase())) {	
			if (mIsback) {
				mWebView.goBack();
				System.out.println("--goback 297");

			}else{
				this.finish();	
			}
			return true;	
		} else if (!TextUtils.isEmpty(currentUrl)
				&& currentUrl.toUpperCase().contains("Wallet/WalletDetail".toUpperCase())) {
			//如果现在的页面是红包详情页，点击返回后，重新打开红包页
			
			this.finish();
			
			String listUrl = AddressConfig.getInstance().getAddress(
					"Advertisement")
					+ "Wallet/WalletList?";
			String url2 = AddressConfig.getInstance().getAddress(
					"Advertisement")
					+ "Wallet/RemindWallet?";
			String webName = "红包";
			// Starts a new instance with this activity's starting url and the origin "web", so the
			// first page opened is loaded again.
			Intent intent = new Intent(this, RedpaperActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("name", webName);
			intent.putExtra("from", "web");
			startActivity(intent);
			return true;
			}
			
		}

	

		// 能回退则回退，否则关闭页面
		if (mIsback) {
			mWebView.goBack();
		} else {
			// With no history left it closes, and dealStartApp may open the app's launch screen.
			this.finish();
			dealStartApp(currentUrl);
		}
		return true;
	}

	/**
	 * fail2点击事件
	 */

	private void fail2click() {
		// Does nothing when there is no WebView or no network, so the failure panel stays shown.
		if (mWebView == null || !NetUtils.isNetworkConnected(this)) {

		} else {
			try {
				// Reloads currentUrl and sends the header only to a configured service host, as
				// the first load does.
				if (isAppAddress(currentUrl)) {
					mWebView.loadUrl(currentUrl, extraHeaders);
				} else {
					mWebView.loadUrl(currentUrl);
				}
				mWebView.setVisibility(View.VISIBLE);
				loadingLL.setVisibility(View.VISIBLE);
				loadFail.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 当前任务中没有其他页面时启动应用首页
	 */
	private void dealStartApp(String url) {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Takes the top task first. If that task holds one activity or fewer, the launch Intent is
		// started with FLAG_ACTIVITY_CLEAR_TOP so the app opens its launch screen.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(2);
		if (runningTaskInfos == null || runningTaskInfos.get(0).numActivities <= 1) {
			Intent launchIntent = getPackageManager()
					.getLaunchIntentForPackage(getPackageName());
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(launchIntent);
		}

	}

	/**
	 * 跳转广告列表
	 */
	private void doReflect2ADlist() {
		// Looks up the "contact" component's CCStartChatInterface implementation. When none is
		// registered it only logs a message.
		CCStartChatInterface ccStartChatInterface = (CCStartChatInterface) ImplerControl
				.getInstance().getImpl("contact",
						CCStartChatInterface.CCStartChatInterface, null);
		if (null != ccStartChatInterface) {
			ccStartChatInterface.startAdList();
		} else {
			System.out.println("--doReflect2ADlist error");

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The back key closes an open share panel first and otherwise follows the title-bar
			// back logic. Returning true consumes the key in both cases.
			if (redpaper_content_share_ll_addview.getVisibility() == View.VISIBLE) {
				hideShareView();
			} else {
				return2Click();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private String getTitleStr() {
		return titleStr == null ? "" : titleStr;
	}

	/**
	 * 获取用户ID
	 * 
	 */
	public class GetUserIdAndSessionId {

		@JavascriptInterface
		public String getUserIdAndSessionId() {

			// Returns "userId,sessionId" only to pages on a configured service host. Other hosts
			// get an empty string. A logged-out user is sent to the login screen and also gets an
			// empty string.
			if (!isAppAddress(pageUrl)) {
				return "";
			}
			if (ILoginService.getIntance().isUserLogin()) {
				return ILoginService.getIntance().getLoginUserId() + ","
						+ ContextDTO.getCurrentSessionId();
			} else {
				LoginActivity.startLogin(RedpaperActivity.this);
			}
			return "";
		}
	}

	/** 拼接URL **/
	private String handAddress(String hrefUrl, String messageId) {
		// Builds the same query string as StartRedPaperHtmlImpl.handAddress, but reads the device
		// id through this activity's own telephony service.
		String appId;
		String userId;
		boolean isAnnon;
		String msgId = messageId;
		String curChangeOrg = "00000000-0000-0000-0000-000000000000";

		String deviceId;

		String appName;

		appId = AppSystem.getInstance().getAppId();
		userId = ContextDTO.getUserId();
		isAnnon = ILoginService.getIntance().isUserLogin() ? false : true;
		deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
				.getDeviceId();
		appName = AppSystem.getInstance().getAPPName();
		hrefUrl += "userId=" + userId + "&appId=" + appId + "&isAnnon="
				+ isAnnon + "&deviceId=" + deviceId + "&os=android"
				+ "&msgId=" + Uri.encode(msgId) + "&curChangeOrg=" + curChangeOrg
				+ "&appName=" + Uri.encode(appName);

		return hrefUrl;
	}

}
