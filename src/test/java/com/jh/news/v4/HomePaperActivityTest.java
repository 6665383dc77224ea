/*
 * Tests HomePaperActivity, the paper-style home: the drawer of level-one columns, the tabbed
 * column fragment, the load-failed and no-data retry views, the bottom menu, back-key handling,
 * pushed news intents and the trial notice. Before each test the server's paper table is replaced
 * with PAPER, and the splash flags are set as they would be after a successful load. open waits
 * until the static HomePaperActivity.baseFragment is a SlidiTemType_ListFragment whose pager has
 * an adapter. baseFragment is static, so tests read it again after each open or column change. The
 * server starts once per class with an empty fixture.
 */
package com.jh.news.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.imageandtest.activity.SlidiTemType_ListFragment;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.menu.NewsMainMenuView;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.start.activity.StartTest;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;
import com.jh.util.GsonUtil;

import replacement.ReplacementServer;
@RunWith(AppTestRunner.class)
public class HomePaperActivityTest {
	/**
	 * c1 lists part p2 (Order 2) before p1 (Order 1), c2 has OrderStatus 0, and p1's news b is
	 * marked Hot with a later CreatedDate than a.
	 */
	private static final String PAPER = "{'ModifyTime':5000,'columns':["
				+ "{'PartId':'c1','PartName':'News','OrderStatus':1,'parts':["
				+ "{'PartId':'p2','PartName':'World','Order':2},{'PartId':'p1','PartName':'Home','Order':1}]},"
				+ "{'PartId':'c2','PartName':'Sport','OrderStatus':0,'parts':[{'PartId':'s1','PartName':'Ball','Order':1}]}],"
				+ "'news':{'p1':["
				+ "{'NewsId':'a','Title':'A','CreatedDate':1000,'Html':'<p>A</p>'},"
				+ "{'NewsId':'b','Title':'B','CreatedDate':3000,'Hot':true,'Html':'<p>B</p>'}],"
				+ "'s1':[{'NewsId':'s','Title':'S','CreatedDate':1000,'Html':'<p>S</p>'}]}}";
	private static ReplacementServer server;
	/**
	 * Set by open and by tests that build the activity themselves; drawer, started and back all
	 * act on it.
	 */
	private HomePaperActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		// Empty fixture: the paper table is filled before each test by paper().
		server = ReplacementServer.start("{}");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * The server's paper and the splash's flags set as after its load.
	 */
	public static void paper(ReplacementServer server, String json) {
		// Single quotes become double quotes, as in the other fixtures.
		JsonObject paper = JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject();
		// The paper table is emptied and refilled key by key rather than swapped for a new object.
		server.table("paper").entrySet().clear();
		for (String key : paper.keySet()) {
			server.table("paper").add(key, paper.get(key));
		}
		// Marks both splash load steps as ended and successful.
		RuntimeEnvironment.getApplication().getSharedPreferences("startinitactivity", Context.MODE_PRIVATE).edit()
				.putBoolean("finish_firstParts", true).putBoolean("isFirstPartsSuccess", true)
				.putBoolean("finish_secondParts", true).putBoolean("isSecondPartsSuccess", true).commit();
	}

	@Before
	public void paper() {
		paper(server, PAPER);
	}

	private HomePaperActivity open() {
		return open(Robolectric.buildActivity(HomePaperActivity.class));
	}

	private HomePaperActivity open(ActivityController<HomePaperActivity> controller) {
		activity = controller.setup().get();
		// Loading is asynchronous; waiting until the fragment's view and the pager adapter exist
		// lets the helpers below read them without null checks.
		Await.until(() -> HomePaperActivity.baseFragment instanceof SlidiTemType_ListFragment
				&& HomePaperActivity.baseFragment.getView() != null && ((ViewPager) HomePaperActivity.baseFragment
						.getView().findViewById(R.id.mainViewPager)).getAdapter() != null);
		return activity;
	}

	private ListView drawer() {
		return (ListView) activity.findViewById(R.id.slide_menu_list);
	}

	private List<String> columns() {
		List<String> names = new ArrayList<String>();
		// Names are read in the adapter's order, which is the order the drawer shows.
		for (int i = 0; i < drawer().getAdapter().getCount(); i++) {
			names.add(((SideiItemDto) drawer().getAdapter().getItem(i)).getPartName());
		}
		return names;
	}

	private String title() {
		return ((TextView) HomePaperActivity.baseFragment.getView().findViewById(R.id.defaultpapertitle)).getText()
				.toString();
	}

	@Test
	public void drawerListsTheColumnsAndShowsTheFirst() {
		open();
		// Both columns are listed, including Sport with OrderStatus 0, and the first one, c1, is
		// shown.
		assertEquals(Arrays.asList("News", "Sport"), columns());
		assertEquals("c1", HomePaperActivity.baseFragment.getParentId());
		assertEquals("News", title());
		assertEquals(2, OneLevelColumnHelper.getInstance().select().size());

		// the splash stored the columns: the drawer shows those
		paper(server, PAPER);
		// A stored column under a new name: the next open lists only this stored row, not the
		// server's two columns.
		SideiItemDto stored = GsonUtil.parseMessage("{'PartId':'c2','PartName':'Kept','OrderStatus':0}".replace('\'', '"'),
				SideiItemDto.class);
		OneLevelColumnHelper.getInstance().inserts(Arrays.asList(stored));
		open();
		assertEquals(Arrays.asList("Kept"), columns());
	}

	@Test
	public void loadFailedAndNoDataViewsRetry() {
		// Without columns the load fails; the removed array is kept to restore later.
		JsonArray columns = server.table("paper").remove("columns").getAsJsonArray();
		activity = Robolectric.buildActivity(HomePaperActivity.class).setup().get();
		View failed = activity.findViewById(R.id.loadFailLayout);
		// The fail view appears asynchronously, and the title falls back to the app name.
		Await.until(() -> failed.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.app_name),
				((TextView) activity.findViewById(R.id.defaultpapertitle)).getText().toString());

		// An empty column list makes the retry show the no-data view and hide the fail view.
		server.table("paper").add("columns", new JsonArray());
		failed.performClick();
		View noData = activity.findViewById(R.id.netnotdate);
		Await.until(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, failed.getVisibility());

		// With the columns back, a click on the no-data view loads both columns.
		server.table("paper").add("columns", columns);
		noData.performClick();
		Await.until(() -> HomePaperActivity.baseFragment instanceof SlidiTemType_ListFragment
				&& HomePaperActivity.baseFragment.getView() != null);
		assertEquals(Arrays.asList("News", "Sport"), columns());
	}

	@Test
	public void gridStyleRetriesFromTheFailLayout() throws Exception {
		// Layout type 1 with cleared flags: isFirstPartsSuccess starts false.
		StartTest.layoutType("1");
		SharedPreferences flags = RuntimeEnvironment.getApplication().getSharedPreferences("startinitactivity", Context.MODE_PRIVATE);
		flags.edit().clear().commit();
		activity = Robolectric.buildActivity(HomePaperActivity.class).setup().get();
		// The fail layout is shown directly; clicking it reruns the column load, which sets
		// isFirstPartsSuccess.
		activity.displayLoadFailLayout();
		activity.findViewById(R.id.loadFailLayout).performClick();
		Await.until(() -> flags.getBoolean("isFirstPartsSuccess", false));
	}

	@Test
	public void pickedColumnShowsAndEachKeepsItsTab() {
		open();
		// The tab buttons are the children of the scroll view's first child; index 1 is the second
		// tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) HomePaperActivity.baseFragment.getView()
				.findViewById(R.id.horizontalScrollView)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Drawer item 1 is Sport, column c2.
		drawer().performItemClick(null, 1, 1);
		Await.until(() -> "c2".equals(HomePaperActivity.baseFragment.getParentId())
				&& HomePaperActivity.baseFragment.getView() != null);
		assertEquals("Sport", title());
		assertTrue(HomePaperActivity.baseFragment instanceof SlidiTemType_ListFragment);

		drawer().performItemClick(null, 0, 0);
		Await.until(() -> "c1".equals(HomePaperActivity.baseFragment.getParentId())
				&& HomePaperActivity.baseFragment.getView() != null);
		ViewPager pager = (ViewPager) HomePaperActivity.baseFragment.getView().findViewById(R.id.mainViewPager);
		Await.until(() -> pager.getAdapter() != null);
		// Back on c1, the pager is again on tab 1, so each column keeps its own selected tab.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, HomePaperActivity.baseFragment.getCurrentPart().getCurrenIndex());
	}

	private void tap(String id) {
		// Menu buttons are found by their view tags.
		NewsMainMenuView menu = (NewsMainMenuView) HomePaperActivity.baseFragment.getView()
				.findViewById(R.id.home_show_menu_new);
		menu.findViewWithTag(id).performClick();
		// Idling runs the work each click posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String started() {
		// An intent without a component is described by its action and data; otherwise by class
		// name, plus the CusTomTable href when a "custom" extra is present.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent.getComponent() == null) {
			return intent.getAction() + " " + intent.getDataString();
		}
		CusTomTable table = (CusTomTable) intent.getSerializableExtra("custom");
		return intent.getComponent().getClassName() + (table == null ? "" : " " + table.getHrefUrl());
	}

	@Test
	public void bottomMenu() {
		open();
		// The first home tap opens the drawer; the second closes it and reloads the list.
		tap("home");
		SlidingMenu drawer = activity.getSlidingMenu();
		assertTrue(drawer.isMenuShowing());
		// News n is added to p1 on the server with CreatedDate 9000.
		server.table("paper").getAsJsonObject("news").getAsJsonArray("p1")
				.add(JsonParser.parseString("{'NewsId':'n','Title':'New','CreatedDate':9000}".replace('\'', '"')));
		tap("home");
		assertFalse(drawer.isMenuShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ViewPager pages = (ViewPager) HomePaperActivity.baseFragment.getView().findViewById(R.id.mainViewPager);
		ListView list = (ListView) pages.getChildAt(0).findViewById(R.id.home_main_pager_newslistview);
		Await.until(() -> list.getAdapter().getCount() == 4);
		assertEquals("New", ((ReturnNewsDTO) list.getAdapter().getItem(1)).getTitle());

		// Without a login, sign and contribute both open the login screen, while free opens a
		// browser view of a page on the host.
		tap("sign");
		assertEquals("com.jh.common.login.LoginActivity", started());
		tap("contribute");
		assertEquals("com.jh.common.login.LoginActivity", started());
		tap("free");
		assertTrue(started().startsWith(Intent.ACTION_VIEW + " http://127.0.0.1:18080/Phone/app-business.html?spreadFlag=1"));

		// With a current user and a saved login tag, contribute opens the upload screen with the
		// paper id, user id and session id in its URL.
		ContextDTO.setCurrentUser("u1", "s1");
		SharedPreferencesUtil.getInstance().saveLoginTag(true);
		tap("contribute");
		assertEquals("com.jh.news.more.activity.UploadChromeClient http://127.0.0.1:18080/MApp/FromApp?orgId="
				+ "00000000-0000-0000-0000-000000000000&paperId=8a7b6c5d-0000-4000-8000-000000000001"
				+ "&userId=u1&sessionId=s1&fm=1", started());
		tap("luck");
		// luck shows a toast with this text.
		assertEquals("没有集成好运来组件", ShadowToast.getTextOfLatestToast());

		// a comment reply pushed: this menu has no "more" button to mark
		((NewsApplication) activity.getApplication()).getDotImpl().receivedRecomments();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void back() {
		// A down then an up event make one full press of the back key.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backClosesTheDrawerThenLeavesOnASecondPressWithinTwoSeconds() {
		open();
		// With the drawer open, the first back press only closes it and shows no toast.
		activity.toggle();
		back();
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertNull(ShadowToast.getTextOfLatestToast());

		// The next press shows the press-again toast without finishing.
		back();
		assertEquals(activity.getString(R.string.press_again_shut_down), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// After 2.1 seconds the window has passed, so this press only shows the toast again, the
		// second one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		back();
		assertFalse(activity.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		// A press right after the toast finishes the activity.
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pushedAtlasItemOpensTheAtlasScreen() {
		// Pushed news b of type 1 for part p1; the home opens the atlas screen within a second.
		ReturnNewsDTO news = new ReturnNewsDTO();
		news.setNewsId("b");
		news.setTitle("B");
		PartDTO part = new PartDTO();
		part.setPartId("p1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePaperActivity.class)
				.putExtra("msgNews", news).putExtra("msgPart", part).putExtra("msgNewsType", 1);
		open(Robolectric.buildActivity(HomePaperActivity.class, intent));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent atlas = shadowOf(activity).getNextStartedActivity();
		assertEquals(AtlasContentActivity.class.getName(), atlas.getComponent().getClassName());
		// The atlas screen built from that intent shows the title B.
		AtlasContentActivity shown = Robolectric.buildActivity(AtlasContentActivity.class, atlas).setup().get();
		assertEquals("B", ((TextView) shown.findViewById(R.id.atlas_content_title)).getText().toString());
	}

	@Test
	public void pushedAdItemGoesToTheAdComponent() {
		PartDTO part = new PartDTO();
		part.setPartId("p1");
		// Pushed news with NewsAdType 22: the home starts no activity for it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePaperActivity.class).putExtra("msgPart", part)
				.putExtra("msgNews", GsonUtil.parseMessage("{'NewsId':'ad','NewsAdType':22}".replace('\'', '"'), ReturnNewsDTO.class));
		open(Robolectric.buildActivity(HomePaperActivity.class, intent));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void homeOpensBehindTheTrialNoticeOncePerProcess() {
		open();
		// The first open shows the trial notice with this message; the positive button dismisses
		// it.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("您使用的版本为试用版本，请升级到正式版本", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
		// A second open in the same process shows no new dialog, so the latest dialog is still the
		// first one.
		open();
		assertEquals(alert, ShadowAlertDialog.getLatestAlertDialog());
	}
}
