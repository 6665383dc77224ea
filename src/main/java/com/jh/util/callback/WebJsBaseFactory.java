/*
 * Bridges a web view's page and JavaScript events to native actions. Most calls are forwarded to
 * an optional IPublicClientWebViewCallback when one is set; others are handled here, such as gold
 * toasts, contact and recharge screens found by reflection, and app download or update through
 * LoadAppTask. setWebView wires a PublicClientWebView to this object and fills the extra headers
 * used when shouldOverrideUrlLoading loads URLs. The flags isLoading and isUpdate block repeated
 * downloads. They are cleared by a task's fail callback or by the download-complete receiver,
 * which the constructor registers and destory unregisters.
 */
package com.jh.util.callback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.interest.GoldToast;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.dependencyManage.DependencyManage;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponentinterface.callback.IPublicClientWebViewCallback;
import com.jh.paymentcomponentinterface.callback.IWebViewCallback;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.util.R;
import com.jh.util.util.WebViewManager;
import com.jh.util.view.PublicClientWebView;
import com.jh.utils.WebSpUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebJsBaseFactory implements IWebViewCallback {

	/**
	 * Payment callback address built from the configured "PayAddress" base plus a fixed path.
	 */
	protected static final String aliPaySuccessUrl = AddressConfig
			.getInstance().getAddress("PayAddress")
			+ "Pelmedor.AMP.Pay.UI/Alipay/Callback";

	protected static final String CBCPaySuccessUrl = "pay.vendor.example/Ccbpay/B2CCallback";

	private IPublicClientWebViewCallback callback;
	private Context context;
	private ConcurrenceExcutor excutor;
	private boolean isUpdate = false;
	private boolean isLoading = false;
	/**
	 * Headers sent with each URL loaded in shouldOverrideUrlLoading; the context entry is added in
	 * setWebView.
	 */
	protected Map<String, String> extraHeaders = new HashMap<String, String>();
	/**
	 * Used by isMatchPayBaseUrl together with pattenStr1.
	 */
	private String pattenStr = "^https?://wapcashier.alipay.com/cashier/asyn_payment_result.*";
	private String pattenStr1 = "^https?://wapcashier.alipay.com/cashier/trade_payment.*";
	private String jianhang_pattenStr = "^https?://ibsbjstar.ccb.com.cn/app/B2CMainPlatVM";
	/**
	 * Set by gotoRecharge; notifyView reports whether it is still empty.
	 */
	private String notifyUrl;
	public String modifyType;
	public String modifyName;
	/**
	 * Maps payment result codes to user messages; filled in the constructor.
	 */
	private Map<String, String> sResultStatus;
	/**
	 * URL prefix that makes shouldOverrideUrlLoading clear the view before loading.
	 */
	private String winhis = AddressConfig.getInstance().getAddress(
			"GameAddress")
			+ "ggl/WinHis";

	public WebJsBaseFactory(Context context) {
		this.context = context;
		if (excutor == null) {
			excutor = new ConcurrenceExcutor(10);
		}
		initAlipayStatus();
		// The receiver field is initialised before the constructor body runs, so it is non-null
		// here; destory must be called to unregister it.
		registerDownLoadReceiver();
	}

	protected IPublicClientWebViewCallback getCallback() {
		return callback;
	}

	@Override
	public void setCallback(IPublicClientWebViewCallback callback) {
		this.callback = callback;
	}

	private void registerDownLoadReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		context.registerReceiver(receiver, filter);
	}

	private void initAlipayStatus() {
		sResultStatus = new HashMap<String, String>();
		sResultStatus.put("9000", "操作成功");
		sResultStatus.put("4000", "系统异常");
		sResultStatus.put("4001", "数据格式不正确");
		sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
		sResultStatus.put("4004", "该用户已解除绑定");
		sResultStatus.put("4005", "绑定失败或没有绑定");
		sResultStatus.put("4006", "订单支付失败");
		sResultStatus.put("4010", "重新绑定账户");
		sResultStatus.put("6000", "支付服务正在进行升级操作");
		sResultStatus.put("6001", "用户中途取消支付操作");
		sResultStatus.put("7001", "网页支付失败");
	}

	private void excutTask(BaseTask task) {
		// Adds the task only when the executor reports it is not already held.
		if (!excutor.hasTask(task)) {
			excutor.addTask(task);
		}
	}

	/**
	 * 支付处理
	 * @param mWebView
	 */
	@Override
	public void setWebView(WebView mWebView) {
		// Any other web view type is ignored, and no headers are added for it.
		if (mWebView == null || !(mWebView instanceof PublicClientWebView)) {
			return;
		}
		extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
		//支付处理设置回调
		PublicClientWebView webview = ((PublicClientWebView) mWebView);
		webview.setCallback(this);
		// The callback is set first, so the interfaces added next report back to this object.
		webview.getManager().addJavascriptInterfaceExt(mWebView);
	}

	@Override
	public void GoldInfo(String data) {
	}

	/**
	 * share game
	 */
	@Override
	public void shareGame() {
		if (callback != null) {
			callback.shareGame();
		}
	}

	@Override
	public void getGold(String goldCount) {
		// parseInt throws NumberFormatException for null or non-integer text, e.g. "12.5"; then no
		// toast is shown.
		try {
			GoldToast.getInstance(context).setGoldNum(
					Integer.parseInt(goldCount));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * share
	 */
	@Override
	public void share(String gameName, final String shareStr) {

	}

	// 显示
	// 服务器返回产生的金币
	@Override
	public void showGoldWithCount(String goldCount) {
		try {
			GoldToast.getInstance(context)
					.setGoldNum(Integer.parseInt(goldCount));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 联系商家
	 */
	@Override
	public void startContact(String shopId, String desc) {
		// The contact screen is looked up by class name, so this works only when that component is
		// present; any reflection error is printed and ignored.
		try {
			Constructor<?> constructor = DependencyManage.newInstance()
					.getConstructor(
							"com.jh.contact.ContactDetailActivity");
			Object contactActivity = DependencyManage.newInstance()
					.getInstance(constructor);
			if (null == contactActivity) {
				BaseToastV.getInstance(context).showToastShort("未集成沟通组件");
				return;
			}
			Method startActivity = DependencyManage.newInstance().getMethod(
					"com.jh.contact.ContactDetailActivity",
					"startActivity", Context.class, String.class, String.class);
			DependencyManage.newInstance().execute(contactActivity,
					startActivity, context, shopId, desc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改我已参与的活动列表
	 */
	@Override
	public void notifyJoin(String id) {
		if (callback != null)
			callback.notifyJoin(id);
	}

	/**
	 * 检查网络
	 */
	@Override
	public boolean queryNetStatus() {
		// The toast appears only when no network is available.
		boolean result = NetworkUtils.isNetworkAvailable(context);
		if (!result) {
			BaseToastV.getInstance(context).showToastShort("请检查网络");
		}
		return result;
	}

	/**
	 * 加载中,进度达到50%及100%时分别回调
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		view.getSettings().setJavaScriptEnabled(true);
		System.err.println(newProgress + "------------" + view.getUrl());
		// Progress 50 to 99 fires only the half hook, possibly several times; at 100 the half hook
		// fires, then the full hook, then the forwarded callback.
		if (newProgress >= 50) {
			loadProgressHalf(view);
		}
		if (newProgress == 100) {
			loadProgressFull(view);
		}
		if (callback != null) {
			callback.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * 百分之五十
	 * @param view
	 */
	protected void loadProgressHalf(WebView view) {
		if (callback != null) {
			callback.loadProgressHalf(view);
		}
	}

	/**
	 * 百分之百
	 * @param view
	 */
	protected void loadProgressFull(WebView view) {
		if (callback != null) {
			callback.loadProgressFull(view);
		}
	}

	/**
	 * 地址跳转
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returns true on every path, so the WebView never loads a URL by itself.
		view.getSettings().setJavaScriptEnabled(true);
		// sohuvideo://
		if (url.startsWith("sohuvideo://")) {
			return true;
		} else if (url.startsWith("tel:")) {
			Uri uri = Uri.parse(url); // 号码加 tel:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			context.startActivity(it);
		} else {
			if (callback != null) {
				callback.shouldOverrideUrlLoading(view, url);
			}
			// Case-insensitive prefix check against the winhis address.
			if (url.toUpperCase().startsWith(winhis.toUpperCase())) {
				view.clearView();
			}
			if (url.contains("appres.vendor.example/FileDownload?")) {

			}
			if (url.indexOf("tel:") < 0) {
				WebViewManager.loadUrl(view, url, extraHeaders);
			}
		}
		return true;
	}

	/**
	 * 页面加载错误
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		if (callback != null) {
			callback.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * 页面加载完成
	 */
	@Override
	public void onPageFinished(WebView view, String url) {

		if (callback != null) {
			callback.onPageFinished(view, url);
		}

	}

	/**
	 * 更新当前APP
	 */
	@Override
	public void update() {
		// Precondition: context must be a BaseCollectActivity, since the task runs on that
		// activity's executor; the flag is cleared by the fail callback or the download-complete
		// broadcast.
		if (!isUpdate) {
			isUpdate = true;
			((BaseCollectActivity) context).excuteTask(new LoadAppTask(context,
					AppSystem.getInstance().getAppId(),
					new LoadAppTask.ILoadFail() {

						@Override
						public void appLoadFail() {
							isUpdate = false;
						}
					}));
		} else {
			BaseToastV.getInstance(context).showToastShort("正在更新");
		}
	}

	/**
	 * 下载APP ，下载尚未完成时，再次点击下载会有toast提示“正在下载”
	 */
	@Override
	public void loadApp(String id) {
		if (!isLoading) {
			isLoading = true;
			// The id is stored in WebSpUtil and read back, so the task gets the stored value.
			WebSpUtil.getInstance().setCustom_appId(id);
			excutTask(new LoadAppTask(context, WebSpUtil.getInstance()
					.getCustom_appId(), new LoadAppTask.ILoadFail() {

				@Override
				public void appLoadFail() {
					isLoading = false;
				}
			}));
		} else {
			// Shown while a download is in progress: a centred toast with a custom text view.
			Toast t = new Toast(context);
			t.setDuration(Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			TextView tv = new TextView(context);
			tv.setText("正在下载");
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.dialog_background);
			tv.setTextSize(20);
			t.setView(tv);
			t.show();
		}

	}

	/**
	 * 现金购买
	 */
	@Override
	public void cashPay(String objectjson, String notifyUrl) {
			BaseToastV.getInstance(context).showToastShort("未集成支付组件");
	}

	/**
	 * 购物车中提交订单生成支付详情
	 */
	@Override
	public void goldPay(String objectjson) {	
			BaseToastV.getInstance(context).showToastShort("未集成支付组件");
	}

	/**
	 * 充值
	 */
	@Override
	public void gotoRecharge(String url) {
		// Stored before the network check, so notifyView becomes false even when offline or when
		// login is required.
		notifyUrl = url;
		boolean result = NetworkUtils.isNetworkAvailable(context);
		if (!result) {
			BaseToastV.getInstance(context).showToastShort("请检查网络");
		} else {
			if (ILoginService.getIntance().isUserLogin()) {
				Constructor<?> constructor = DependencyManage.newInstance()
						.getConstructor("com.pelmedor.gold.RechargeActivityNew");
				// A null constructor means the recharge component is not present.
				if (null == constructor) {
					BaseToastV.getInstance(context).showToastShort(
							"未集成金币组件");
					return;
				}
				Intent intent = new Intent();
				intent.setClassName(context, "com.pelmedor.gold.RechargeActivityNew");
				((BaseCollectActivity) context).startActivityForResult(intent, 1);
			} else {
				LoginActivity.startLogin(context);
			}
		}
	}

	/**
	 * 支付
	 */
	@Override
	public void storeAlipay(String objectjson) {
			BaseToastV.getInstance(context).showToastShort("未集成支付组件");
	}

	/**
	 * 获取登录用户ID，未登录时跳转登录
	 */
	@Override
	public String getUserId_2() {
		// Returns an empty string when no user is logged in, after opening the login screen.
		String account = "";
		if (ILoginService.getIntance().isUserLogin()) {
			account = ILoginService.getIntance().getLoginUserId();
		} else {
			LoginActivity.startLogin(context);
		}
		return account;
	}

	@Override
	public void addJavascriptInterfaceExt(WebView mWebView) {
		// Exposed to page scripts as "contactStoreOwner"; the web view's context must be an
		// Activity.
		mWebView.addJavascriptInterface(new InterfaceToOther(
				(Activity) mWebView.getContext()), "contactStoreOwner");
		if (callback != null) {
			callback.addJavascriptInterfaceExt(mWebView);
		}
	}

	public class InterfaceToOther {

		private Activity activity;

		public InterfaceToOther(Activity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void startServiceList(String storeId) {

			// If the class is found, its static getInstance is called by reflection and the result
			// is used as a CCStartChatInterface.
			Class<?> clazz = DependencyManage.newInstance().getClass(
					"com.jh.contact.util.StartActivityUtils");
			if (clazz != null) {
				Method getinstance = DependencyManage.newInstance().getMethod(
						"com.jh.contact.util.StartActivityUtils",
						"getInstance");
				CCStartChatInterface ccStartChatInterface = (CCStartChatInterface) DependencyManage
						.newInstance().execute(clazz, getinstance);
				ccStartChatInterface.startServiceList(activity, storeId, null);
			}
		}

	}

	public boolean notifyView() {

		// True when notifyUrl is null or empty, which is the case until gotoRecharge runs.
		return TextUtils.isEmpty(notifyUrl);
	}

	public void destory(WebView mWebView) {
		if (mWebView != null) {
			try {
				// onPause is called by reflection; any lookup or call error is printed and cleanup
				// continues.
				Method method = mWebView.getClass().getMethod("onPause",
						new Class[] {});
				method.invoke(mWebView, (Object[]) null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			mWebView.loadUrl("");
		}
		if (receiver != null) {
			try {
				// Unregistering a receiver that is not registered, e.g. when this runs twice,
				// throws; that exception is caught and printed.
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every download-complete broadcast clears both flags, whichever download it reports.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				isLoading = false;
				isUpdate = false;
			}

		}
	};

	public AlertDialog createBackPaymentDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否确认放弃支付");
		// "否" only dismisses the dialog; "是" forwards to gotoMyOrderHtml.
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				gotoMyOrderHtml();
			}
		});
		return builder.create();
	}

	protected void gotoMyOrderHtml() {
		if (callback != null) {
			callback.gotoMyOrderHtml();
		}
	}

	protected void setModifyInfo() {
		modifyName = "com.pelmedor.gold.BaseWebContentActivity";
		modifyType = "baseweb";
		// The stored pay-from status is cleared before the fixed name and type are saved and
		// forwarded.
		WebSpUtil.getInstance().clearPayFromStatus();
		WebSpUtil.getInstance().setPayFromName(modifyName);
		WebSpUtil.getInstance().setPayFromType(modifyType);
		if (getCallback() != null) {
			getCallback().setModifyInfo(modifyName, modifyType);
		}
	}

	protected boolean isMatchPayBaseUrl(String url) {
		Pattern p = Pattern.compile(pattenStr);
		Pattern p1 = Pattern.compile(pattenStr1);
		Matcher m = p.matcher(url);
		Matcher m1 = p1.matcher(url);

		return m.find() || m1.find();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (callback != null) {
			callback.onPageStarted(view, url, favicon);
		}

	}
}
