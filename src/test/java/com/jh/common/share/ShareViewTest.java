/*
 * Tests the share panel that news screens open, built through the ShareReflection helpers, against
 * a ReplacementServer that shortens links, records shares and serves the image. Fake share targets
 * are registered with Robolectric's package manager, and the panel's grid is read through its
 * adapter. Tapping an item is followed by waiting for the started intent, whose text, stream and
 * flags are checked. Short links found in server tables are resolved without following redirects.
 * Each test starts signed out and leaves no share app ids or square shares behind.
 */
package com.jh.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.DependencyManage.ShareReflection;
import com.google.gson.JsonObject;
import com.jh.common.app.activity.R;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.share.Control.ShareAppIdController;
import com.jh.normalwebcomponent.ShareReflectionNormal;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;
import com.jh.util.Base64Util;

import replacement.ReplacementServer;

@RunWith(AppTestRunner.class)
public class ShareViewTest {
	/**
	 * Both addresses point at the local server, so the page's short link and the shared image
	 * resolve there.
	 */
	private static final String PAGE = "http://127.0.0.1:18080/News/Detail?id=7&source=share";
	private static final String IMAGE = "http://127.0.0.1:18080/images/red.png";
	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ReplacementServer.start("{\"accounts\":{\"13800000000\":{\"Password\":\"123456\",\"UserId\":\"u1\"}}}");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void anonymous() {
		// Clears the signed-in user, so a test shares anonymously unless it calls login.
		ContextDTO.setCurrentUser("", "");
	}

	/** The app's start fetches the share app ids of the server's state: leave none, nor square shares, to the next test. */
	@After
	public void noShareAppIds() {
		server.state.remove("shareAppIds");
		server.state.remove("squareShares");
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void login() throws Exception {
		ILoginService.getIntance().login(app(), "13800000000", "123456");
		SharedPreferencesUtil.getInstance().saveLoginTag(true);
	}

	/** An app whose activity takes ACTION_SEND image/*. */
	private static void install(String packageName, String activity) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activity;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		// The label the panel shows for a target it has no name of its own for, as with the
		// contact app's entry.
		info.activityInfo.applicationInfo.nonLocalizedLabel = "Chat of " + packageName;
		Intent send = new Intent(Intent.ACTION_SEND, null).addCategory(Intent.CATEGORY_DEFAULT).setType("image/*");
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(send, info);
	}

	private static void installCommonApps() {
		// Six activities in five packages; with no app ids configured the first test expects four
		// of them offered, and both activities of one package appear only once ids are set.
		install("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		install("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		install("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		install("com.sina.weibo", "com.sina.weibo.EditActivity");
		install("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
		install("com.jh.APPabc1.contact", "com.jh.contact.ShareActivity");
	}

	/** A news screen's share panel, with content set as the forum screen sets it. */
	private static ShareView panel(Activity activity, String image) {
		// The content map, image and trailing arguments are set as the forum screen sets them; the
		// callback builds the shared text from the short link, the target's id and the content
		// fields.
		ShareView view = (ShareView) ShareReflection.reflectShareView(activity);
		activity.setContentView(view);
		HashMap<Integer, String> map = ShareReflection.executeGetShareContentForNews(PAGE, "Title", "Body", "Msg",
				"News");
		ShareReflection.executeSetShareContentMap(view, PAGE, "Title", map, image, "Msg", "News", 3);
		view.setGetShortUrlContent((shortUrl, picture, title, content, message, appName, id) -> ShareReflection
				.getShareContentStrByShareIdForNews(shortUrl, title, content, message, appName, id));
		return view;
	}

	private static Activity screen() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static List<String> labels(ShareView view) {
		GridView grid = (GridView) ((android.view.ViewGroup) view.findViewById(R.id.shareview_addview)).getChildAt(0);
		List<String> labels = new ArrayList<String>();
		// The adapter check makes a panel without a grid adapter give an empty list instead of
		// failing.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			labels.add(((TextView) item(view, i).findViewById(R.id.text_share_name)).getText().toString());
		}
		return labels;
	}

	private static android.view.View item(ShareView view, int position) {
		GridView grid = (GridView) ((android.view.ViewGroup) view.findViewById(R.id.shareview_addview)).getChildAt(0);
		ListAdapter adapter = grid.getAdapter();
		// Each item view is built fresh from the adapter, without a recycled view, so its button
		// can be clicked directly.
		return adapter.getView(position, null, grid);
	}

	/** Taps the target labelled label and gives the intent that hands the share on. */
	public static Intent share(ShareView view, String label) {
		// Earlier starts are cleared so the awaited intent is the one this tap caused; the wait
		// covers the server round trip for the short link.
		shadowOf(app()).clearNextStartedActivities();
		item(view, labels(view).indexOf(label)).findViewById(R.id.btn_share_grid).performClick();
		Intent[] sent = new Intent[1];
		Await.until(() -> (sent[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return sent[0];
	}

	private static String text(Intent intent) {
		return intent.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Where a link of the server replacement leads. */
	private static String location(String link) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
		// Redirects are not followed, so the 302 and its Location can be checked.
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		return connection.getHeaderField("Location");
	}

	/**
	 * Searches the server's shortUrls table for a code whose long address is longUrl and builds
	 * the /u?c= link from it; no such code fails the test.
	 */
	private static String shortLinkOf(String longUrl) {
		JsonObject links = server.state.getAsJsonObject("shortUrls");
		for (Map.Entry<String, ?> link : links.entrySet()) {
			if (links.get(link.getKey()).getAsString().equals(longUrl)) {
				return "http://127.0.0.1:18080/u?c=" + link.getKey();
			}
		}
		throw new AssertionError("no short link of " + longUrl);
	}

	@Test
	public void listsTheAppsThatTakeAnImageAndHandsTheShareToTheTappedOne() throws Exception {
		installCommonApps();
		login();
		ShareView view = panel(screen(), IMAGE);
		view.setShareToSquare(false);
		assertEquals(List.of("信息", "微信", "新浪微博", "Chat of com.jh.APPabc1.contact"), labels(view));
		// The Bluetooth activity is not offered, and of the two activities sharing one package
		// only one label appears.
		assertTrue(view.checkSupportShare());

		Intent sent = share(view, "微信");
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
		assertEquals("Title", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		// ShareURL recorded the share and answered a short link to the page
		String link = shortLinkOf(PAGE);
		assertTrue(text(sent), text(sent).endsWith(link));
		assertEquals(PAGE, location(link));
		assertEquals("image/*", sent.getType());
		// the image, fetched from the server and cached, lent by the app's provider
		Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI names the original image in its url parameter and resolves to the app's
		// ShareImageProvider. The read grant lets the target open it.
		assertEquals(IMAGE, image.getQueryParameter("url"));
		assertEquals(ShareImageProvider.class.getName(),
				app().getPackageManager().resolveContentProvider(image.getAuthority(), 0).name);
		assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void refusedShareGetsTheShortenedFallbackLink() throws Exception {
		installCommonApps();
		// Signed out, the share is refused: no row is added to shares, and the text ends in a
		// short link to a fallback address instead.
		ShareView view = panel(screen(), null);
		Intent sent = share(view, "信息");
		assertEquals("com.android.mms", sent.getPackage());
		assertEquals(0, server.table("shares").size());
		// The fallback is the configured ShareAddr, then S?link=, then the page address in Base64;
		// its short link leads to it, and it in turn leads to the page.
		String fallback = AddressConfig.getInstance().getAddress("ShareAddr") + "S?link="
				+ Base64Util.encode(PAGE.getBytes());
		String link = shortLinkOf(fallback);
		assertTrue(text(sent), text(sent).endsWith(link));
		assertEquals(fallback, location(link));
		assertEquals(PAGE, location(fallback));
	}

	@Test
	public void eachTargetGetsItsTextFromTheContentKeys() throws Exception {
		installCommonApps();
		login();
		ShareView view = panel(screen(), null);
		view.setShareToSquare(false);
		String weChat = text(share(view, "微信"));
		String weibo = text(share(view, "新浪微博"));
		String sms = text(share(view, "信息"));
		String link = shortLinkOf(PAGE);
		// Each target's text must equal the callback's result for the id the panel passes for it.
		// The last two lines pin the shape: title, message and link for the first target, and
		// title, body and link for the last.
		assertEquals(ShareReflection.getShareContentStrByShareIdForNews(link, "Title", "Body", "Msg", "News", 2000), weChat);
		assertEquals(ShareReflection.getShareContentStrByShareIdForNews(link, "Title", "Body", "Msg", "News", 2002), weibo);
		assertEquals(ShareReflection.getShareContentStrByShareIdForNews(link, "Title", "Body", "Msg", "News", 2003), sms);
		assertEquals("#News#TitleMsg" + link, weChat);
		assertEquals("#News#TitleBody" + link, sms);
	}

	@Test
	public void signedInShareGoesToTheSquare() throws Exception {
		installCommonApps();
		login();
		ShareView view = panel(screen(), null);
		// With square sharing left on, a signed-in share is also posted to the square with the
		// user, the title, the given square address and the app's id.
		ShareReflectionNormal.setSquareShareUrl(view, "http://127.0.0.1:18080/Square/7");
		share(view, "信息");
		Await.until(() -> server.table("squareShares").size() == 1);
		JsonObject kept = server.table("squareShares").entrySet().iterator().next().getValue().getAsJsonObject();
		assertEquals("u1", kept.get("UserId").getAsString());
		assertEquals("Title", kept.get("Title").getAsString());
		assertEquals("http://127.0.0.1:18080/Square/7", kept.get("ShareUrl").getAsString());
		assertEquals(AppSystem.getInstance().getAppId(), kept.get("AppId").getAsString());
	}

	/** Content set by the seven-argument call, with no callback for the text of the short link. */
	@Test
	public void plainContentWithoutTextCallbackGoesToTheSquareAndTheApp() throws Exception {
		installCommonApps();
		login();
		Activity activity = screen();
		ShareView view = (ShareView) ShareReflection.reflectShareView(activity);
		activity.setContentView(view);
		view.setShareContent(PAGE, "Title", "Body", null, "Msg", "News", 3);
		String sent = text(share(view, "微信"));
		// Without the callback, the text is the body, a space and the short link, and the square
		// post must not end in the share-failed toast.
		assertEquals("Body " + shortLinkOf(PAGE), sent);
		Await.until(() -> server.table("squareShares").size() == 1);
		assertNotEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutShareAppsThePanelOffersNone() {
		Activity activity = screen();
		ShareView view = (ShareView) ShareReflectionNormal.reflectShareView(activity);
		// No target is installed, so both the normal and the news reflection helpers report that
		// sharing is unsupported.
		assertFalse(ShareReflectionNormal.executeCheckSupportShare(view));
		assertFalse(ShareReflection.executeCheckSupportShare(ShareReflection.reflectShareView(activity)));
		assertTrue(labels(view).isEmpty());
	}

	@Test
	public void configuredAppIdsAddTheTimelineAndRenren() {
		installCommonApps();
		// the app's start has fetched the ids (none yet) and kept them, before these are configured
		Await.until(() -> app().getSharedPreferencesPath("share_app_ids").exists());
		JsonObject ids = new JsonObject();
		ids.addProperty("wxAppId", "wx1");
		ids.addProperty("rrAppId", "rr1");
		ids.addProperty("rrApiKey", "key");
		ids.addProperty("rrSecretKey", "secret");
		// The ids are stored on the server under this app's id and then fetched again; a non-empty
		// secret key shows the new ids were kept.
		server.table("shareAppIds").add(AppSystem.getInstance().getAppId(), ids);
		ShareReflection.executeGetShareAppId(app());
		Await.until(() -> !ShareAppIdController.getShareAppId(app(), "rrSecretKey").isEmpty());
		// With ids set, the shared package splits into two entries and a sixth entry is appended
		// at the end.
		assertEquals(List.of("信息", "微信好友", "微信朋友圈", "新浪微博", "Chat of com.jh.APPabc1.contact", "人人网"),
				labels(panel(screen(), null)));
	}
}
