package com.jh.news.v4.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.news.R;
import com.jh.news.com.message.AppMessage;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.imageandtest.activity.ColumnStylesTest;
import com.jh.news.imageandtest.activity.SlidiTemType_ListFragment;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.PartListDBHelper;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;
import com.jh.turnview.TurnViewPic;
import com.jh.turnview.view.TurnViewPager;
import com.jh.util.GsonUtil;

import replacement.ReplacementServer;

/** The grid home (layoutType "2") as the splash opens it, on a paper of the server replacement. */
@RunWith(AppTestRunner.class)
public class GridHomeTest {
	private static final String ZERO = "00000000-0000-0000-0000-000000000000";
	/**
	 * In this paper user u1 belongs to g1, and c3 is limited to g1, so signed-out homes see two
	 * columns and u1 sees three. p1 holds a and the hot b, which has a photo. p3 holds the hot m,
	 * so m only reaches members. Single quotes are replaced before parsing.
	 */
	private static final String PAPER = "{'ModifyTime':5000,'owner':{'OwnerType':0,'OwnerId':'boss'},"
			+ "'userGroups':{'u1':[{'Id':'g1'}]},'columns':["
			+ "{'PartId':'c1','PartName':'News','OrderStatus':1,'parts':[{'PartId':'p1','PartName':'Home','Order':1}]},"
			+ "{'PartId':'c2','PartName':'Sport','OrderStatus':1,'parts':[]},"
			+ "{'PartId':'c3','PartName':'Members','OrderStatus':1,'Groups':['g1'],'parts':[{'PartId':'p3','PartName':'Club','Order':1}]}],"
			+ "'news':{'p1':[{'NewsId':'a','Title':'A','CreatedDate':1000,'Html':'<p>A</p>'},"
			+ "{'NewsId':'b','Title':'B','CreatedDate':3000,'Hot':true,'NewsPhoto':'http://127.0.0.1:18080/images/red.png','Html':'<p>B</p>'}],"
			+ "'p3':[{'NewsId':'m','Title':'M','CreatedDate':2000,'Hot':true,'Html':'<p>M</p>'}]}}";
	private static ReplacementServer server;
	private ActivityController<HomeActivityGridVertical> controller;

	@BeforeClass
	public static void startServer() throws Exception {
		// Starts with an empty paper that freshPaper replaces before each test. bg.png is served
		// with status 200 as image/png, from fixed bytes that the background test measures.
		server = ReplacementServer.start("{'paper':{}}".replace('\'', '"'));
		byte[] png = Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==");
		server.register("bg.png", call -> call.bytes(200, "image/png", png));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void freshPaper() {
		// JsonObject.add replaces any earlier paper, and inserting an empty column list clears the
		// stored columns.
		server.state.add("paper", JsonParser.parseString(PAPER.replace('\'', '"')));
		OneLevelColumnHelper.getInstance().inserts(new ArrayList<SideiItemDto>());
		PartListDBHelper.getInstance().deleteHotNewsByPartId(HomeActivityGridVertical.GRIDVERTICAL);
		TurnViewPic.getInstance().getHotsMap().clear();
	}

	@After
	public void closeHome() {
		// controller stays null when a test never opened the home.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private HomeActivityGridVertical open() {
		return open(HomeActivityGridVertical.class);
	}

	@SuppressWarnings("unchecked")
	private HomeActivityGridVertical open(Class<? extends HomeActivityGridVertical> type) {
		// buildActivity returns a controller of the given subtype, so it is cast to the base type.
		// setup() runs the activity through to resume.
		controller = (ActivityController<HomeActivityGridVertical>) Robolectric.buildActivity(type).setup();
		return controller.get();
	}

	/**
	 * Advances the paused main looper's clock by ms, running posts that fall due within it.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static SideiItemDto column(String id, String name) {
		return GsonUtil.parseMessage("{'PartId':'" + id + "','PartName':'" + name + "','OrderStatus':1}", SideiItemDto.class);
	}

	private static GridView grid(HomeActivityGridVertical home) {
		return (GridView) home.findViewById(R.id.gridView);
	}

	private static String tileBadge(HomeActivityGridVertical home, int position) {
		// Asks the adapter for a fresh tile view at position and reads its count. A hidden badge
		// gives null, meaning no unread news.
		View tile = grid(home).getAdapter().getView(position, null, grid(home));
		TextView count = (TextView) tile.findViewById(R.id.grid_item_count);
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
	}

	private static String homeBadge(HomeActivityGridVertical home) {
		// The bottom menu's home button is found by tag, and its badge is its second child.
		ViewGroup button = (ViewGroup) home.findViewById(R.id.home_show_menu_new).findViewWithTag("home");
		TextView badge = (TextView) button.getChildAt(1);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
	}

	/**
	 * Appends a column to the live paper so the next fetch returns it. The id also serves as the
	 * name.
	 */
	private static void addColumn(String id) {
		server.state.getAsJsonObject("paper").getAsJsonArray("columns").add(JsonParser.parseString(
				"{\"PartId\":\"" + id + "\",\"PartName\":\"" + id + "\",\"OrderStatus\":1}"));
	}

	@Test
	public void opensWithStoredColumnsUnreadCountsAndSavedBackground() {
		// Only c1 and c2 are stored. Red points c1/p1 and c1/p9 give c1 a badge of 2, and c2/p3
		// gives c2 a badge of 1, so the home badge is 2 + 1 = 3. The background address saved in
		// preferences is loaded after start, and the asserted width of 3 is that of the served
		// PNG.
		List<SideiItemDto> columns = new ArrayList<SideiItemDto>();
		columns.add(column("c1", "News"));
		columns.add(column("c2", "Sport"));
		OneLevelColumnHelper.getInstance().inserts(columns);
		RedPointManagement.getInstance().saveState("c1", "p1");
		RedPointManagement.getInstance().saveState("c1", "p9");
		RedPointManagement.getInstance().saveState("c2", "p3");
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		app.getSharedPreferences("shareappicon", 0).edit()
				.putString("shareappbg9", "http://127.0.0.1:18080/bg.png").commit();

		HomeActivityGridVertical home = open();
		assertEquals(2, grid(home).getAdapter().getCount());
		assertEquals("2", tileBadge(home, 0));
		assertEquals("1", tileBadge(home, 1));
		assertEquals("3", homeBadge(home));
		ImageView background = (ImageView) home.findViewById(R.id.imgBackground);
		Await.until(() -> background.getDrawable() instanceof BitmapDrawable);
		assertEquals(3, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void refreshesAfterStartOnColumnPushAndHomeTap() {
		// u1 is signed in with the login tag set, so the fetch uses u1's groups.
		ContextDTO.setCurrentUser("u1", "s1");
		SharedPreferencesUtil.getInstance().saveLoginTag(true);
		try {
			HomeActivityGridVertical home = open();
			ImageView background = (ImageView) home.findViewById(R.id.imgBackground);
			// Before the fetch the background is the style_background resource and the grid is
			// empty.
			assertEquals(R.drawable.style_background, shadowOf(background.getDrawable()).getCreatedFromResId());
			assertEquals(0, grid(home).getAdapter().getCount());
			idleFor(1000);
			// a member of g1 sees its column too (account type 1 with the user's groups)
			Await.until(() -> grid(home).getAdapter().getCount() == 3);
			assertEquals("c3", ((SideiItemDto) grid(home).getAdapter().getItem(2)).getPartId());
			Await.until(() -> "c1".equals(PartListDBHelper.getInstance().getParent("p1")));
			// and its carousel item
			Await.until(() -> PartListDBHelper.getInstance().getPartHotSpotNewsDTO(HomeActivityGridVertical.GRIDVERTICAL).size() == 2);

			addColumn("c4");
			// A pushed column id triggers a refetch, which picks up c4.
			home.hasPart("c4");
			Await.until(() -> grid(home).getAdapter().getCount() == 4);

			addColumn("c5");
			// Tapping the home button and idling 300 ms refetches, which picks up c5.
			home.findViewById(R.id.home_show_menu_new).findViewWithTag("home").performClick();
			idleFor(300);
			Await.until(() -> grid(home).getAdapter().getCount() == 5);

			addColumn("c6");
			View pull = home.findViewById(R.id.pullToRefreshView);
			// A pull gesture from y 5 to 600, with two moves and then up, refreshes the grid and
			// adds c6.
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 600, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 600, 0));
			Await.until(() -> grid(home).getAdapter().getCount() == 6);
		} finally {
			// Signs out again so later tests open the home anonymously.
			ContextDTO.setCurrentUser(null, null);
			SharedPreferencesUtil.getInstance().saveLoginTag(false);
		}
	}

	@Test
	public void tileOpensPaperHomeOnThatColumn() {
		// layoutType "1" opens HomeActivityGrid, the same grid
		HomeActivityGridVertical home = open(HomeActivityGrid.class);
		idleFor(1000);
		Await.until(() -> grid(home).getAdapter().getCount() == 2);
		grid(home).performItemClick(null, 0, 0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(HomePaperActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("c1", ((SideiItemDto) intent.getSerializableExtra("fragment")).getPartId());

		// Starting HomePaperActivity from that intent sets its static baseFragment to a list
		// fragment for the column.
		Robolectric.buildActivity(HomePaperActivity.class, intent).setup();
		Await.until(() -> HomePaperActivity.baseFragment instanceof SlidiTemType_ListFragment);
	}

	@Test
	public void carouselShowsCachedItemsThenServerOnesAndTapOpensNews() {
		// A cached hot item stored under GRIDVERTICAL before opening is shown first. The server's
		// items then replace it, so Old disappears.
		HotSpotNewsDTO cached = GsonUtil.parseMessage("{'NewsId':'old','NewsTitle':'Old'}", HotSpotNewsDTO.class);
		List<HotSpotNewsDTO> hots = new ArrayList<HotSpotNewsDTO>();
		hots.add(cached);
		PartListDBHelper.getInstance().insertHotNewsIntoPart(hots, HomeActivityGridVertical.GRIDVERTICAL);

		HomeActivityGridVertical home = open();
		ViewGroup turn = (ViewGroup) home.findViewById(R.id.rl_turnview);
		Await.until(() -> turn.getVisibility() == View.VISIBLE && titles(turn).contains("Old"));

		idleFor(1000);
		Await.until(() -> titles(turn).contains("B"));
		assertFalse(titles(turn).contains("Old"));
		// signed out: not the members' column's item; B with its picture
		assertEquals(1, PartListDBHelper.getInstance().getPartHotSpotNewsDTO(HomeActivityGridVertical.GRIDVERTICAL).size());
		// The page's image view is passed to ColumnStylesTest.picture.
		ColumnStylesTest.picture((ImageView) page(turn, "B").findViewById(R.id.turn_view_iv));
		page(turn, "B").performClick();
		// The tap starts NewsContentActivity with a news list whose first item is b, and
		// "from_home_hot" as its source.
		Intent news = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("b", ((List<ReturnNewsDTO>) news.getSerializableExtra("news")).get(0).getNewsId());
		assertEquals("from_home_hot", news.getStringExtra("from"));
		// known by its id alone, the item's page comes from the news browser's address
		NewsContentActivity shown = Robolectric.buildActivity(NewsContentActivity.class, news).setup().get();
		WebView web = (WebView) shown.findViewById(R.id.news_content_web);
		// The content page's HTML arrives through loadDataWithBaseURL, so the test waits for that
		// call and checks that b's body is in it.
		Await.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>B</p>"));
	}

	/**
	 * Measures and lays out the pager at a fixed 480 by 300 before its pages are read.
	 */
	private static TurnViewPager pager(ViewGroup turn) {
		TurnViewPager pager = (TurnViewPager) turn.getChildAt(0);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 300);
		return pager;
	}

	private static List<String> titles(ViewGroup turn) {
		List<String> titles = new ArrayList<String>();
		// Empty until the carousel has a pager, so Await can poll before the carousel fills.
		if (turn.getChildCount() > 0) {
			TurnViewPager pager = pager(turn);
			for (int i = 0; i < pager.getChildCount(); i++) {
				titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.turn_view_title)).getText().toString());
			}
		}
		return titles;
	}

	private static View page(ViewGroup turn, String title) {
		TurnViewPager pager = pager(turn);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (((TextView) page.findViewById(R.id.turn_view_title)).getText().toString().equals(title)) {
				return page;
			}
		}
		// Returns null when no page has that title.
		return null;
	}

	@Test
	public void pushedNewsOfATopPartMarksItsColumn() {
		HomeActivityGridVertical home = open();
		idleFor(1000);
		Await.until(() -> "c1".equals(PartListDBHelper.getInstance().getParent("p1")));
		Await.until(() -> grid(home).getAdapter().getCount() == 2);
		// After the fetch c1's tile has no badge. Saving a red point for c1/p1 and pushing news
		// for p1 then marks c1 with 1, leaves c2 unmarked, and brings the home badge to 1.
		assertNull(tileBadge(home, 0));
		RedPointManagement.getInstance().saveState("c1", "p1");
		home.hasNews(ZERO, "p1");
		idleFor(0);
		assertEquals("1", tileBadge(home, 0));
		assertNull(tileBadge(home, 1));
		assertEquals("1", homeBadge(home));
	}

	@Test
	public void bottomMenuNewNewsDialogAndBackPressedTwice() {
		HomeActivityGridVertical home = open();
		// Signed out, tapping contribute starts LoginActivity.
		home.findViewById(R.id.home_show_menu_new).findViewWithTag("contribute").performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// A message with BizId a and FirstPartId c1, handed to the application's news dialog,
		// opens a dialog that shows its title. The right button closes the dialog and opens
		// NewsContentActivity.
		AppMessage message = GsonUtil.parseMessage("{'BizId':'a','Title':'Pushed','FirstPartId':'c1'}", AppMessage.class);
		((NewsApplication) home.getApplication()).getNewsDialogImpl().receivedNews(message);
		idleFor(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Pushed", ((TextView) dialog.findViewById(R.id.news_push_message)).getText().toString());
		dialog.findViewById(R.id.news_push_right).performClick();
		assertFalse(dialog.isShowing());
		Intent news = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), news.getComponent().getClassName());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the expected toast and leaves the activity open; the
		// second one finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		idleFor(0);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}
}
