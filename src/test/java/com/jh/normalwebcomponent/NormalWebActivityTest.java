package com.jh.normalwebcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DependencyManage.NormalWebComponentReflection;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.share.ShareView;
import com.jh.contact.ContactDetailActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.util.view.PublicClientWebView;
import com.jh.utils.WebSpUtil;
import com.jh.testutil.AppTestRunner;

@RunWith(AppTestRunner.class)
public class NormalWebActivityTest {
	/**
	 * Addresses under this base get the session parameters and the context header. The same server
	 * reached as localhost gets neither, as the tests show.
	 */
	static final String BTP = "http://127.0.0.1:18080/";

	@Before
	public void signedIn() {
		login(true);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Signing out sets empty strings for user and session, not null, and clears the login tag.
	 */
	public static void login(boolean in) {
		ILoginService.getIntance();
		ContextDTO.setCurrentUser(in ? "u1" : "", in ? "s1" : "");
		SharedPreferencesUtil.getInstance().saveLoginTag(in);
	}

	public static CusTomTable table(String url, String name) {
		CusTomTable table = new CusTomTable();
		table.setHrefUrl(url);
		table.setName(name);
		return table;
	}

	/** The news screen that opens pages. */
	public static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Opens url as the news screens do, through the web component's reflection, and starts its page. */
	public static NormalWebActivity open(String url) {
		Activity host = host();
		NormalWebComponentReflection.executeStartHtmlActivity(host, table(url, "商城"));
		Intent intent = shadowOf(host).getNextStartedActivity();
		NormalWebActivity activity = Robolectric.buildActivity(NormalWebActivity.class, intent).setup().get();
		PublicClientWebView web = web(activity);
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		return activity;
	}

	public static PublicClientWebView web(NormalWebActivity activity) {
		return (PublicClientWebView) activity.findViewById(R.id.custom_webview);
	}

	/**
	 * Takes the first public method of the named bridge with the given name and argument count,
	 * then idles the main looper so posted work such as toasts and activity starts has run before
	 * the answer returns. It throws AssertionError when no method matches.
	 */
	public static Object call(NormalWebActivity activity, String bridge, String method, Object... args) throws Exception {
		Object js = shadowOf(web(activity)).getJavascriptInterface(bridge);
		for (Method m : js.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
				Object answer = m.invoke(js, args);
				shadowOf(Looper.getMainLooper()).idle();
				return answer;
			}
		}
		throw new AssertionError(bridge + "." + method);
	}

	public static void pageFinished(NormalWebActivity activity, String url) {
		PublicClientWebView web = web(activity);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	public static Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void pageOpensWithTitleHeaderAndTheUsersSession() {
		// The title comes from the table's name. The loaded address gains userId and sessionId,
		// and the loading view stays visible until the page finishes.
		NormalWebActivity activity = open(BTP + "Mobile/Index");
		assertEquals("商城", ((TextView) activity.findViewById(R.id.custom_title)).getText().toString());
		PublicClientWebView web = web(activity);
		assertEquals(BTP + "Mobile/Index?userId=u1&sessionId=s1", shadowOf(web).getLastLoadedUrl());
		assertEquals(ContextDTO.getEncodedString(),
				shadowOf(web).getLastAdditionalHttpHeaders().get("ApplicationContext"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_content_loading).getVisibility());
		pageFinished(activity, BTP + "Mobile/Index");
		assertEquals(View.GONE, activity.findViewById(R.id.custom_content_loading).getVisibility());
	}

	@Test
	public void sessionIsAddedOnlyToBtpAddressesOfASignedInUser() {
		// An existing query gets the session joined with &. A userId already present (u2) is kept,
		// and only sessionId is added. A trailing ? gets the parameters without an extra &. A
		// localhost address stays unchanged. Every start uses the single-top and reorder-to-front
		// flags.
		String[][] cases = { { BTP + "Mobile/List?a=1", BTP + "Mobile/List?a=1&userId=u1&sessionId=s1" },
				{ BTP + "Mobile/List?userId=u2", BTP + "Mobile/List?userId=u2&sessionId=s1" },
				{ BTP + "Mobile/List?", BTP + "Mobile/List?userId=u1&sessionId=s1" },
				{ "http://localhost:18080/Mobile/List", "http://localhost:18080/Mobile/List" } };
		Activity host = host();
		for (String[] c : cases) {
			NormalWebActivity.startNormalActivity(host, table(c[0], "x"));
			Intent intent = shadowOf(host).getNextStartedActivity();
			assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.getFlags());
			assertEquals(c[1], WebSpUtil.getInstance().getCustom_url());
		}
		// Signed out, even a BTP address is left unchanged.
		login(false);
		NormalWebActivity.startNormalActivity(host, table(BTP + "Mobile/List", "x"));
		assertEquals(BTP + "Mobile/List", WebSpUtil.getInstance().getCustom_url());
	}

	@Test
	public void failedLoadShowsRetryThatReloads() {
		NormalWebActivity activity = open(BTP + "Mobile/Index");
		PublicClientWebView web = web(activity);
		// A load error shows the failure view and hides the WebView.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net", BTP + "Mobile/Index");
		View failed = activity.findViewById(R.id.custom_content_loading_faild);
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		// Loading about:blank changes the last address, so the reload done by the retry tap can be
		// seen.
		web.loadUrl("about:blank");
		failed.performClick();
		assertEquals(View.GONE, failed.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(BTP + "Mobile/Index?userId=u1&sessionId=s1", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backGivesUpAPaymentOnlyWhenConfirmed() {
		// Back on a payment page asks for confirmation instead of closing. Confirming opens a new
		// NormalWebActivity on the order list for user u1.
		NormalWebActivity activity = open(BTP + "Mobile/Payment?orderId=7");
		activity.findViewById(R.id.custom_return).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("是否确认放弃支付", shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent orders = shadowOf(activity).getNextStartedActivity();
		assertEquals(NormalWebActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals(BTP + "Mobile/MyOrderList?user=u1",
				((CusTomTable) orders.getSerializableExtra("custom")).getHrefUrl());
	}

	@Test
	public void backOnPaySuccessRunsThePageAndElsewhereCloses() {
		NormalWebActivity activity = open(BTP + "Mobile/Index");
		// When the last finished page is Pay/Success, back runs the page's GotoBtp script and the
		// activity stays open. After any other page, back finishes it, and so does the return-home
		// button.
		pageFinished(activity, BTP + "Pay/Success");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:GotoBtp()", shadowOf(web(activity)).getLastLoadedUrl());
		assertFalse(activity.isFinishing());
		pageFinished(activity, BTP + "Mobile/Index");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		NormalWebActivity other = open(BTP + "Mobile/Index");
		other.findViewById(R.id.custom_return_home).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void bridgesAnswerASignedInUser() throws Exception {
		NormalWebActivity activity = open(BTP + "Mobile/Index");
		// Signed in, the bridges answer "u1,s1" and "u1" and report the network as up.
		assertEquals("u1,s1", call(activity, "getUserIdAndSessionId", "getUserIdAndSessionId"));
		assertEquals("u1", call(activity, "userLogin", "getUserId"));
		assertEquals(true, call(activity, "deviceNetStatus", "queryNetStatus"));
		// The pay and recharge bridges show fixed toasts here, and showGoldWithCount puts its
		// count into its toast.
		call(activity, "GoldPay", "goldPay", "{}");
		assertEquals("未集成支付组件", ShadowToast.getTextOfLatestToast());
		call(activity, "recharge", "gotoRecharge", BTP + "Gold/Back");
		assertEquals("未集成金币组件", ShadowToast.getTextOfLatestToast());
		call(activity, "goldShow", "showGoldWithCount", "5");
		assertEquals("+5 金币", ShadowToast.getTextOfLatestToast());
		// startContact opens ContactDetailActivity with the square id, and gotoMyorderlist
		// finishes the page.
		call(activity, "gotoContact", "startContact", "sq1", "店铺");
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("sq1", chat.getStringExtra("squareid"));
		call(activity, "tw", "setOrderInformation", "{}");
		call(activity, "afterpwprotect", "gotoMyorderlist");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void otherSitesGetNeitherTheContextNorTheUser() throws Exception {
		NormalWebActivity activity = open(BTP + "Mobile/Index");
		PublicClientWebView web = web(activity);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String other = "http://localhost:18080/Mobile/List";
		// A link to another site loads without extra headers. Once a page on it has started, both
		// bridges return empty strings.
		client.shouldOverrideUrlLoading(web, other);
		assertEquals(other, shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(web).getLastAdditionalHttpHeaders());
		client.onPageStarted(web, other, null);
		assertEquals("", call(activity, "getUserIdAndSessionId", "getUserIdAndSessionId"));
		assertEquals("", call(activity, "userLogin", "getUserId"));
		// Going back to a BTP address restores the context header, and the user answers once that
		// page starts.
		client.shouldOverrideUrlLoading(web, BTP + "Mobile/List");
		assertEquals(ContextDTO.getEncodedString(),
				shadowOf(web).getLastAdditionalHttpHeaders().get("ApplicationContext"));
		client.onPageStarted(web, BTP + "Mobile/List", null);
		assertEquals("u1,s1", call(activity, "getUserIdAndSessionId", "getUserIdAndSessionId"));
	}

	@Test
	public void bridgesSendAnAnonymousUserToLogin() throws Exception {
		login(false);
		NormalWebActivity activity = open(BTP + "Mobile/Index");
		// Signed out, the address gets no session.
		assertEquals(BTP + "Mobile/Index", shadowOf(web(activity)).getLastLoadedUrl());
		String[][] calls = { { "getUserIdAndSessionId", "getUserIdAndSessionId" }, { "userLogin", "getUserId" } };
		for (String[] c : calls) {
			// Each user bridge returns an empty string and starts LoginActivity.
			assertEquals("", call(activity, c[0], c[1]));
			assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		}
		// Recharge also sends the user to LoginActivity.
		call(activity, "recharge", "gotoRecharge", BTP + "Gold/Back");
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		// With no active network the status bridge returns false and shows a toast.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(false, call(activity, "deviceNetStatus", "queryNetStatus"));
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
	}

	/** An app that takes a shared image. */
	public static void installShareApp() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.tencent.mm";
		info.activityInfo.name = "com.tencent.mm.ui.tools.ShareImgUI";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = "com.tencent.mm";
		Intent send = new Intent(Intent.ACTION_SEND, null).addCategory(Intent.CATEGORY_DEFAULT).setType("image/*");
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(send, info);
	}

	@Test
	public void shareButtonOpensThePanelOnStorePages() throws Exception {
		installShareApp();
		NormalWebActivity activity = open(BTP + "GoodsWall/Index?appId=a1");
		View share = activity.findViewById(R.id.custom_share);
		// The share button shows only after a GoodsWall page finishes. The panel is the last child
		// of news_content and stays hidden until share is tapped.
		pageFinished(activity, BTP + "Mobile/Index");
		assertEquals(View.GONE, share.getVisibility());
		pageFinished(activity, BTP + "GoodsWall/Index?appId=a1");
		assertEquals(View.VISIBLE, share.getVisibility());
		LinearLayout content = (LinearLayout) activity.findViewById(R.id.news_content);
		View panel = content.getChildAt(content.getChildCount() - 1);
		assertTrue(panel instanceof ShareView);
		assertEquals(View.GONE, panel.getVisibility());
		share.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// back closes the panel only
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(activity.isFinishing());
		// a commodity page shares the commodity its page handed over
		pageFinished(activity, "http://btp.iuoooo.com/Mobile/CommodityDetail?id=9");
		panel.setVisibility(View.GONE);
		share.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		call(activity, "tw", "setOrderInformation",
				"{\"AppId\":\"a1\",\"CommodityId\":\"c9\",\"CommodityName\":\"茶\",\"Pic\":\"\"}");
		share.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	@Test
	public void withoutShareAppsTheButtonSaysSo() {
		// With no app to share to, tapping share shows a toast and the panel stays hidden.
		NormalWebActivity activity = open(BTP + "GoodsWall/Index");
		pageFinished(activity, BTP + "GoodsWall/Index");
		activity.findViewById(R.id.custom_share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您手机上没有安装可分享的软件", ShadowToast.getTextOfLatestToast());
		LinearLayout content = (LinearLayout) activity.findViewById(R.id.news_content);
		assertSame(View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());
	}
}
