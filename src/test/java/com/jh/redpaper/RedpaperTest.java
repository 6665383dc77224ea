/*
 * Tests the red-envelope screen: the intents that `IStartRedPaperHtml` builds, and how
 * `RedpaperActivity` behaves around its web page. Each test signs in, then opens the activity
 * through Robolectric. It then drives the page's `WebViewClient` callbacks or JavaScript bridges,
 * or presses back, and checks what was loaded, shown or started next. `setUp` makes
 * `ActivityManager` report a task holding one activity; tests may change that count. The count
 * decides what back does on the last page.
 */
package com.jh.redpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.redpapercomponet.R;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginActivity;
import com.jh.common.share.ShareView;
import com.jh.common.share.ShareViewTest;
import com.jh.component.getImpl.ImplerControl;
import com.jh.contact.ContactDetailActivity;
import com.jh.normalwebcomponent.NormalWebActivityTest;
import com.jh.redpaper.activity.RedpaperActivity;
import com.jh.redpaperinterface.interfaces.IStartRedPaperHtml;
import com.jh.testutil.AppTestRunner;

import replacement.ReplacementServer;

@RunWith(AppTestRunner.class)
public class RedpaperTest {
	/**
	 * The host the app's red-envelope pages are built on here; only URLs on it get the request
	 * context header and the session from the bridge.
	 */
	private static final String AD = "http://127.0.0.1:18080/";
	private IStartRedPaperHtml start;
	private Context context;

	@Before
	public void setUp() {
		// Signs in as the user and session the assertions expect ("u1" and "s1").
		NormalWebActivityTest.login(true);
		context = NormalWebActivityTest.app();
		// Looks up the implementation registered under the "redpaper" component, so the tests go
		// through the same lookup as callers outside this module.
		start = (IStartRedPaperHtml) ImplerControl.getInstance().getImpl("redpaper", "IStartRedPaperHtml", null);
		// Defaults to one activity in the task, the case where back from the last page starts the
		// app's launch intent.
		tasks(1);
	}

	/** The activities in this task, as ActivityManager reports them. */
	private void tasks(int activities) {
		// One task is enough, since only its activity count is read back.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = activities;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	private static RedpaperActivity open(Intent intent) {
		// `setup()` runs create, start and resume and makes the activity visible, so the page has
		// been loaded and the bridges added before any assertion.
		return Robolectric.buildActivity(RedpaperActivity.class, intent).setup().get();
	}

	private static WebView web(RedpaperActivity activity) {
		return (WebView) activity.findViewById(R.id.redpaper_webview);
	}

	private static Object js(RedpaperActivity activity, String bridge, Object... args) throws Exception {
		// Bridges are found by the name the page calls them by on the `WebView`.
		Object js = shadowOf(web(activity)).getJavascriptInterface(bridge);
		// Calls the first declared method of the bridge object, so each bridge used here must
		// declare exactly one method; the arguments must match its parameters.
		Method m = js.getClass().getDeclaredMethods()[0];
		Object answer = m.invoke(js, args);
		// Bridge calls may post to the main thread; idling runs that work so views and started
		// activities can be checked straight after.
		shadowOf(Looper.getMainLooper()).idle();
		return answer;
	}

	private static void back(RedpaperActivity activity) {
		// Sends only the key-down, which is the event the activity's back handling reads.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void intentsOpenTheWalletAndTheGroupEnvelopes() {
		// The deviceId value is empty in this environment, so the query ends with "deviceId=" and
		// the checked prefix stops there.
		String query = "userId=u1&appId=" + AppSystem.getInstance().getAppId() + "&isAnnon=false&deviceId=";
		Intent notice = start.getStartRedPaperHtmlInstent(context, "m7", "notice", "我的红包");
		assertEquals(RedpaperActivity.class.getName(), notice.getComponent().getClassName());
		assertTrue(notice.getStringExtra("url").startsWith(AD + "Wallet/RemindWallet?" + query));
		assertTrue(notice.getStringExtra("url").contains("&os=android&msgId=m7&curChangeOrg="
				+ "00000000-0000-0000-0000-000000000000&appName=" + Uri.encode(AppSystem.getInstance().getAPPName())));
		assertEquals("我的红包", notice.getStringExtra("name"));
		assertEquals("notice", notice.getStringExtra("from"));
		// Without a name argument, the intent carries the default title checked below.
		Intent web = start.getStartRedPaperHtmlInstent(context, "m8", "web");
		assertTrue(web.getStringExtra("url").startsWith(AD + "Wallet/WalletList?" + query));
		assertEquals("红包", web.getStringExtra("name"));
		// The group-sale and crowdfunding lists take the session id in the query instead of the
		// message fields.
		String session = "userId=u1&appId=" + AppSystem.getInstance().getAppId() + "&sessionId=s1&os=android";
		Intent sale = start.getStartGroupSaleRedPaperInstent(context, "push");
		assertEquals(AD + "ShareRedEnvelope/ShareRedEnvelopesList?" + session, sale.getStringExtra("url"));
		assertEquals("众销红包", sale.getStringExtra("name"));
		Intent crowd = start.getStartRedCrowdfundingInstent(context, "push");
		assertEquals(AD + "ShareRedEnvelope/CrowdRedEnvelopesList?" + session, crowd.getStringExtra("url"));
		assertEquals("众筹红包", crowd.getStringExtra("name"));
		assertEquals("push", crowd.getStringExtra("from"));
	}

	@Test
	public void pageLoadsWithTheContextOnlyOnAppHosts() {
		Intent intent = start.getStartRedPaperHtmlInstent(context, "m7", "notice", "红包");
		RedpaperActivity activity = open(intent);
		assertEquals("红包", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(intent.getStringExtra("url"), shadowOf(web(activity)).getLastLoadedUrl());
		// The encoded context goes as an extra request header, and only because the URL is on the
		// app's host.
		assertEquals(ContextDTO.getEncodedString(),
				shadowOf(web(activity)).getLastAdditionalHttpHeaders().get("ApplicationContext"));
		Intent other = new Intent(context, RedpaperActivity.class).putExtra("url", "http://localhost:9/page")
				.putExtra("from", "web");
		RedpaperActivity elsewhere = open(other);
		assertEquals("http://localhost:9/page", shadowOf(web(elsewhere)).getLastLoadedUrl());
		// A page on any other host loads with no extra headers at all, so the context is never
		// sent there.
		assertNull(shadowOf(web(elsewhere)).getLastAdditionalHttpHeaders());
	}

	@Test
	public void pageCallsShareLoginAndTheSession() throws Exception {
		RedpaperActivity activity = open(start.getStartRedPaperHtmlInstent(context, "m7", "web", "红包"));
		WebView web = web(activity);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Before any page has started, the bridge gives an empty answer, even though the user is
		// signed in.
		assertEquals("", js(activity, "getUserIdAndSessionId"));
		// A page start on a foreign host leaves the bridge closed.
		client.onPageStarted(web, "http://localhost:9/evil", null);
		assertEquals("", js(activity, "getUserIdAndSessionId"));
		client.onPageStarted(web, AD + "Wallet/WalletList", null);
		assertEquals("u1,s1", js(activity, "getUserIdAndSessionId"));
		// After signing out, the bridge gives no session and sends the user to `LoginActivity`
		// instead.
		NormalWebActivityTest.login(false);
		assertEquals("", js(activity, "getUserIdAndSessionId"));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		js(activity, "redpaper_login");
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// This bridge only adds the share view to its container; the container stays hidden until
		// a share is asked for.
		js(activity, "redpaper_gold");
		LinearLayout container = (LinearLayout) activity.findViewById(R.id.redpaper_content_share_ll_addview);
		assertTrue(container.getChildAt(0) instanceof ShareView);
		assertEquals(View.GONE, container.getVisibility());
		// Arguments are the link, title, description and a last empty string; this shows the
		// container and its share view.
		js(activity, "redpaper", AD + "Wallet/Share/1", "抢红包", "手慢无", "");
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
		// Back with the share panel open only hides the panel; the activity stays.
		back(activity);
		assertEquals(View.GONE, container.getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void sharedEnvelopeNamesTheApp() throws Exception {
		// The share flow calls out to a server; this one answers every request with an empty JSON
		// object.
		ReplacementServer server = ReplacementServer.start("{}");
		try {
			NormalWebActivityTest.installShareApp();
			RedpaperActivity activity = open(start.getStartRedPaperHtmlInstent(context, "m7", "web", "红包"));
			js(activity, "redpaper", AD + "Wallet/Share/1", "骑友红包", "手慢无", "");
			LinearLayout container = (LinearLayout) activity.findViewById(R.id.redpaper_content_share_ll_addview);
			String text = ShareViewTest.share((ShareView) container.getChildAt(0), "微信").getStringExtra(Intent.EXTRA_TEXT);
			// The shared text puts the app's name between '#' signs, ahead of the title and
			// description.
			assertTrue(text, text.startsWith(" #" + AppSystem.getInstance().getAPPName() + "#骑友红包手慢无"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void backFromTheNoticeWalletOpensTheAdList() {
		RedpaperActivity activity = open(start.getStartRedPaperHtmlInstent(context, "m7", "notice", "红包"));
		back(activity);
		assertTrue(activity.isFinishing());
		// The ad list is started from the application, not from the finishing activity.
		Intent ads = shadowOf(NormalWebActivityTest.app()).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), ads.getComponent().getClassName());
	}

	@Test
	public void backFromAWalletDetailReopensTheWalletOnly() {
		Intent intent = start.getStartRedPaperHtmlInstent(context, "m7", "web", "红包");
		RedpaperActivity activity = open(intent);
		WebView web = web(activity);
		// Following a link to a wallet detail page marks the screen as having left the wallet.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AD + "Wallet/WalletDetail?id=3");
		// The title bar's return button, pressed on a detail page, finishes the screen and starts
		// it again with its first intent.
		activity.findViewById(R.id.iv_retu).performClick();
		assertTrue(activity.isFinishing());
		Intent again = shadowOf(activity).getNextStartedActivity();
		assertEquals(intent.getStringExtra("url"), again.getStringExtra("url"));
		assertEquals("web", again.getStringExtra("from"));
		// Only that one activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void retryReloadsThePageThatFailed() {
		RedpaperActivity activity = open(start.getStartRedPaperHtmlInstent(context, "m7", "web", "红包"));
		WebView web = web(activity);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, AD + "Wallet/WalletDetail?id=3", null);
		// `-2` is passed as the error code; the failed URL is the one started just before.
		client.onReceivedError(web, -2, "net", AD + "Wallet/WalletDetail?id=3");
		// The retry view reloads the page that failed, not the URL the intent opened.
		activity.findViewById(R.id.redpaper_content_loading_faild).performClick();
		assertEquals(AD + "Wallet/WalletDetail?id=3", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backFromTheLastPageStartsTheApp() {
		RedpaperActivity activity = open(start.getStartGroupSaleRedPaperInstent(context, "push"));
		back(activity);
		assertTrue(activity.isFinishing());
		Intent launch = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, launch.getAction());
		// With two activities in the task, another screen lies below, so back just finishes and
		// starts nothing.
		tasks(2);
		RedpaperActivity inner = open(start.getStartGroupSaleRedPaperInstent(context, "push"));
		back(inner);
		assertTrue(inner.isFinishing());
		assertNull(shadowOf(inner).getNextStartedActivity());
	}
}
