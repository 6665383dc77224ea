/*
 * Checks the list-style column of the paper home in Robolectric against a local replacement
 * server. The server starts once per class with an empty table; before each test
 * HomePaperActivityTest.paper loads one column c1 with two parts, user groups and news, so each
 * test starts from the same data. open builds the screen and waits until the first page's list has
 * an adapter; the page, list and title helpers read that state through
 * HomePaperActivity.baseFragment. Tests then drive taps, pull-downs and returned results, and
 * compare the list's rows, colours and started activities.
 */
package com.jh.news.imageandtest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.news.R;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.HomeDataAdapter;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.HomePaperActivityTest;
import com.jh.news.v4.TurnViewPager;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;

import replacement.ReplacementServer;

/** The list column of the paper home: tabs over pages of news, the carousel, and the read check. */
@RunWith(AppTestRunner.class)
public class ListColumnTest {
	/**
	 * Shared by all tests; columnWhoseFirstPageHasNoPartListShowsNoData replaces it with a fresh
	 * instance.
	 */
	private static ReplacementServer server;
	private HomePaperActivity activity;
	/**
	 * Kept so a test can save the running screen's instance state.
	 */
	private ActivityController<HomePaperActivity> paper;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ReplacementServer.start("{}");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void paper() {
		// Parts are listed with p2 (Order 2) before p1 (Order 1); the tabs are expected in Order,
		// so Home comes first.
		HomePaperActivityTest.paper(server, "{'ModifyTime':5000,'columns':["
				+ "{'PartId':'c1','PartName':'News','OrderStatus':1,'parts':["
				+ "{'PartId':'p2','PartName':'World','Order':2},{'PartId':'p1','PartName':'Home','Order':1}]}],"
				+ "'userGroups':{'u1':[{'Id':'g1'}]},"
				+ "'news':{'p1':["
				+ "{'NewsId':'a','Title':'A','CreatedDate':1000,'Html':'<p>A</p>'},"
				+ "{'NewsId':'b','Title':'B','CreatedDate':3000,'Hot':true,'NewsPhoto':'http://127.0.0.1:18080/images/red.png',"
				+ "'Photos':{'PhotoAdress':'http://127.0.0.1:18080/images/blue.png?name=blue.png'},'Html':'<p>B</p>'},"
				+ "{'NewsId':'h','Title':'H','CreatedDate':2500,'Hot':true,'Html':'<p>H</p>'},"
				+ "{'NewsId':'m','Title':'M','CreatedDate':2000,'AuthorityGroup':'[{\\'Id\\':\\'g1\\'}]','Html':'<p>M</p>'},"
				+ "{'NewsId':'n','Title':'N','CreatedDate':1500,'AuthorityGroup':'[{\\'Id\\':\\'g9\\'}]','Html':'<p>N</p>'},"
				+ "{'NewsId':'g','Title':'G','CreatedDate':1200,'Gold':'[5]','Html':'<p>G</p>'}],"
				+ "'p2':[{'NewsId':'w','Title':'W','CreatedDate':1000,'Html':'<p>W</p>'}]}}");
	}

	/**
	 * Waits until the list fragment is current and page 0's list has an adapter, that is, until
	 * the first part has loaded.
	 */
	private SlidiTemType_ListFragment open() {
		paper = Robolectric.buildActivity(HomePaperActivity.class).setup();
		activity = paper.get();
		Await.until(() -> HomePaperActivity.baseFragment instanceof SlidiTemType_ListFragment
				&& list(0) != null && list(0).getAdapter() != null);
		return (SlidiTemType_ListFragment) HomePaperActivity.baseFragment;
	}

	private View page(int index) {
		View view = HomePaperActivity.baseFragment.getView();
		if (view == null) {
			return null;
		}
		ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) view.findViewById(R.id.mainViewPager)).getAdapter();
		return pages == null ? null : pages.getView(index);
	}

	private ListView list(int index) {
		View page = page(index);
		return page == null ? null : (ListView) page.findViewById(R.id.home_main_pager_newslistview);
	}

	/**
	 * Reads the title from the adapter item, so row 0, the carousel, must not be passed.
	 */
	private String title(int index, int row) {
		return ((ReturnNewsDTO) list(index).getAdapter().getItem(row)).getTitle();
	}

	/** The intent as the system hands it over: its extras are copies. */
	private static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The read position must go back to 0 after writing, or createFromParcel would read past
		// the data.
		parcel.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(parcel);
	}

	/**
	 * Makes a fresh row view, so the colour reflects the adapter's current read state, not a
	 * recycled view.
	 */
	private int titleColor(int row) {
		View view = list(0).getAdapter().getView(row, null, list(0));
		return ((TextView) view.findViewById(R.id.home_item_title)).getCurrentTextColor();
	}

	private ViewGroup tabs() {
		return (ViewGroup) ((ViewGroup) HomePaperActivity.baseFragment.getView().findViewById(R.id.horizontalScrollView))
				.getChildAt(0);
	}

	/**
	 * Passes a freshly made row view with the click and idles the main looper so any started
	 * activity or toast is recorded.
	 */
	private void click(int row) {
		ListView list = list(0);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void partsAsTabsOverPagesWithCarousel() {
		// Marking p2 in c1 before opening makes its tab show one unread item as "World (1)".
		RedPointManagement.getInstance().saveState("c1", "p2");
		open();
		assertEquals(2, tabs().getChildCount());
		assertEquals("Home", ((TextView) tabs().getChildAt(0)).getText().toString());
		assertEquals("World (1)", ((TextView) tabs().getChildAt(1)).getText().toString());
		assertTrue(tabs().getChildAt(0).isSelected());
		// row 0 is the carousel of the hot news, then the news, newest first
		assertEquals(7, list(0).getAdapter().getCount());
		assertTrue(list(0).getAdapter().getView(0, null, list(0)) instanceof TurnViewPager);
		assertEquals("B", title(0, 1));
		assertEquals("A", title(0, 6));
		assertEquals(View.GONE, page(0).findViewById(R.id.vpItemLoading).getVisibility());
		// with their pictures
		ColumnStylesTest.picture((ImageView) list(0).getAdapter().getView(1, null, list(0)).findViewById(R.id.home_item_image));
		TurnViewPager pager = (TurnViewPager) list(0).getAdapter().getView(0, null, list(0));
		// The carousel page is made straight from its adapter into a throwaway FrameLayout, so it
		// can be checked without laying out the pager.
		View hot = (View) pager.getAdapter().instantiateItem(new FrameLayout(activity), 0);
		ColumnStylesTest.picture((ImageView) hot.findViewById(R.id.home_turn_image));

		// the second page loads when first shown; its red point goes with a pull down
		tabs().getChildAt(1).performClick();
		Await.until(() -> list(1) != null && list(1).getAdapter() != null && list(1).getAdapter().getCount() == 1);
		assertEquals("W", title(1, 0));
		((PullToRefreshView) page(1).findViewById(R.id.home_main_pull_refresh_view)).headerRefreshing();
		// The pull down on World clears its count from the tab and sets the unread count for p2 to
		// 0.
		assertEquals("World", ((TextView) tabs().getChildAt(1)).getText().toString());
		assertEquals(0, RedPointManagement.getInstance().getNoReadByLevelTwo("p2"));

		// the system makes the screen again (turned, or its process restored): the column is the same
		Bundle state = new Bundle();
		paper.saveInstanceState(state);
		HomePaperActivity again = Robolectric.buildActivity(HomePaperActivity.class).create(state).get();
		// The recreated screen restores a fragment whose parent id is the same column, c1.
		assertEquals("c1", ((BaseFragment) again.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getParentId());
	}

	@Test
	public void columnWhoseFirstPageHasNoPartListShowsNoData() throws Exception {
		// Every QueryFirstPage request gets a reply whose PartList is null, so the column has no
		// parts to show.
		server.register("QueryFirstPage", call -> call.bytes(200, "application/json", "{\"PartList\":null}".getBytes()));
		try {
			activity = Robolectric.buildActivity(HomePaperActivity.class).setup().get();
			Await.until(() -> HomePaperActivity.baseFragment instanceof SlidiTemType_ListFragment
					&& HomePaperActivity.baseFragment.getView() != null
					&& HomePaperActivity.baseFragment.getView().findViewById(R.id.netnotdate).getVisibility() == View.VISIBLE);
		} finally {
			// In finally, so the shared server is replaced even when the wait fails; the handler
			// registered above goes with the old instance.
			server.stop();
			server = ReplacementServer.start("{}");
		}
	}

	@Test
	public void carouselAdvancesEveryFiveSecondsAndATapOpensTheArticle() {
		open();
		TurnViewPager pager = ((HomeDataAdapter) list(0).getAdapter()).getPager();
		assertTrue(pager != null);
		// The wait only passes if the carousel moves on by itself from this page.
		int first = pager.getCurrentItem();
		Await.until(() -> pager.getCurrentItem() != first);

		// the carousel item is known by its id alone: its page comes from the news browser's address
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Among the pager's current children, the one titled B is clicked.
			if (((TextView) pager.getChildAt(i).findViewById(R.id.home_turn_title)).getText().toString().equals("B")) {
				pager.getChildAt(i).performClick();
			}
		}
		Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		NewsContentActivity shown = Robolectric.buildActivity(NewsContentActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		WebView web = (WebView) shown.findViewById(R.id.news_content_web);
		Await.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The article HTML came from the server, so the B page was loaded from its id.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>B</p>"));
	}

	@Test
	public void pullDownRefreshesAndPullUpLoadsOlder() {
		SlidiTemType_ListFragment fragment = open();
		JsonArray news = server.table("paper").getAsJsonObject("news").getAsJsonArray("p1");
		news.add(JsonParser.parseString("{\"NewsId\":\"new\",\"Title\":\"New\",\"CreatedDate\":9000}"));
		PullToRefreshView pull = (PullToRefreshView) page(0).findViewById(R.id.home_main_pull_refresh_view);
		pull.headerRefreshing();
		Await.until(() -> "New".equals(title(0, 1)));
		assertEquals(8, list(0).getAdapter().getCount());
		news.add(JsonParser.parseString("{\"NewsId\":\"old\",\"Title\":\"Old\",\"CreatedDate\":10}"));
		fragment.onFooterRefresh(pull);
		Await.until(() -> list(0).getAdapter().getCount() == 9);
		assertEquals("Old", title(0, 8));
	}

	@Test
	public void readNewsOpensItsScreenAndAGoneItemDropsItsRow() {
		open();
		// Row 6 is A, the oldest item, shown unread in #333333.
		assertEquals(Color.parseColor("#333333"), titleColor(6));
		click(6);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
		// The intent is passed through delivered so the content screen gets copies, as it would
		// from the system.
		NewsContentActivity shown = Robolectric.buildActivity(NewsContentActivity.class, delivered(next)).setup().get();
		assertEquals("A", ((TextView) shown.findViewById(R.id.news_content_title)).getText().toString());
		WebView web = (WebView) shown.findViewById(R.id.news_content_web);
		Await.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>A</p>"));

		// back on the list the row shows read, and a pull down keeps it so
		shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);
		assertEquals(Color.parseColor("#999999"), titleColor(6));
		((PullToRefreshView) page(0).findViewById(R.id.home_main_pull_refresh_view)).headerRefreshing();
		Await.until(() -> ((ViewGroup) page(0).findViewById(R.id.home_main_pull_refresh_view)).getChildAt(0).getLayoutParams().height == 0);
		assertEquals(Color.parseColor("#999999"), titleColor(6));

		// the first item is taken off the server after the list was loaded: the screen says it is gone
		server.table("paper").getAsJsonObject("news").getAsJsonArray("p1").remove(1);
		click(1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		NewsContentActivity content = Robolectric.buildActivity(NewsContentActivity.class, started).setup().get();
		Await.until(() -> content.findViewById(R.id.news_content_fail).getVisibility() == View.VISIBLE);
		// The content screen finishes with RESULT_OK when the item is gone; that result makes the
		// list drop the row.
		assertEquals(Activity.RESULT_OK, shadowOf(content).getResultCode());
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(content).getResultIntent());
		// Six rows after dropping B (carousel plus five); H, next newest, moves up to row 1.
		assertEquals(6, list(0).getAdapter().getCount());
		assertEquals("H", title(0, 1));
	}

	@Test
	public void restrictedNewsAsksForLoginGroupAndGold() {
		open();
		// M needs group g1; with no user logged in, the login screen opens.
		click(3); // M: group g1
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// User u1 belongs to g1 under userGroups, and the login tag marks the session as logged
		// in, so M now opens.
		ContextDTO.setCurrentUser("u1", "s1");
		SharedPreferencesUtil.getInstance().saveLoginTag(true);
		click(3);
		Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(NewsContentActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(4); // N: group g9
		// N needs g9, which u1 lacks: no screen opens and the test waits for the expected toast
		// text.
		Await.until(() -> "亲！你没有该文章的查看权限哦".equals(ShadowToast.getTextOfLatestToast()));
		click(5); // G: priced, and no gold account pays
		// G carries a Gold price; the expected toast is shown at once and no activity is started.
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
