/*
 * Drives the paper home screen in Robolectric against a local replacement server to check three
 * column styles from the drawer: card lists, picture grids and a web-link column. startServer
 * fills the server's single "paper" table once for the whole class. Tests change that table in
 * place to make new, older or removed items appear on the next load. The static helpers read the
 * current column fragment through HomePaperActivity's static fields and return null or -1 until
 * its pager, page or adapter exists, so Await.until can poll them. Because the table is shared and
 * mutated, a test sees any server edits earlier tests left behind.
 */
package com.jh.news.imageandtest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jh.news.AtlastView.MultiColumnListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.cache.FileCache;
import com.jh.common.login.LoginActivity;
import com.jh.news.R;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.v4.HomeCardDataAdapter;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PluginScrollViewNew;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;

import replacement.ReplacementServer;

/** The card, picture and web-link columns as the paper's drawer shows them. */
@RunWith(AppTestRunner.class)
public class ColumnStylesTest {
	/**
	 * One server for all tests, started in startServer and stopped in stopServer; its "paper"
	 * table is edited by several tests.
	 */
	private static ReplacementServer server;
	/**
	 * Controller of the screen most recently opened by openPaper; the web-link test saves its
	 * instance state from here.
	 */
	private static ActivityController<HomePaperActivity> paper;

	@BeforeClass
	public static void startServer() throws Exception {
		// The pinned item "top" (OnTop 1) carries a photo whose address names the file red.png; it
		// precedes twenty plain items.
		StringBuilder town = new StringBuilder("{'NewsId':'top','Title':'Top','CreatedDate':100000,'OnTop':1,"
				+ "'Photos':{'PhotoAdress':'http://127.0.0.1:18080/images/red.png?name=red.png'},'Html':'<p>T</p>'}");
		// Item i gets CreatedDate i * 1000, so N20 at 20000 is the newest and N1 at 1000 the
		// oldest; only N20 gets PublishMethod 2, whose row is expected to show the video mark.
		for (int i = 1; i <= 20; i++) {
			town.append(",{'NewsId':'n" + i + "','Title':'N" + i + "','CreatedDate':" + i * 1000
					+ ",'PublishMethod':" + (i == 20 ? 2 : 0) + ",'Html':'<p>" + i + "</p>'}");
		}
		// The JSON is written with single quotes and all of them become double quotes afterwards;
		// AUTH is replaced only after that, so its backslash-escaped quotes survive and
		// AuthorityGroup arrives as a string holding the array [{"Id":"g1"}]. Drawer order is
		// Cards, Pictures, Site, Soon, matching showColumn positions 0 to 3.
		server = ReplacementServer.start(("{'paper':{'ModifyTime':5000,'columns':["
				+ "{'PartId':'card','PartName':'Cards','OrderStatus':3,'parts':["
				+ "{'PartId':'town','PartName':'Town','Order':1},{'PartId':'sport','PartName':'Sport','Order':2}]},"
				+ "{'PartId':'pics','PartName':'Pictures','OrderStatus':2,'parts':["
				+ "{'PartId':'views','PartName':'Views','Order':1},{'PartId':'night','PartName':'Night','Order':2}]},"
				+ "{'PartId':'web','PartName':'Site','OrderStatus':4,'LinkUrl':'http://127.0.0.1:18080/site'},"
				+ "{'PartId':'soon','PartName':'Soon','OrderStatus':3,'parts':[]}],"
				+ "'news':{'town':[" + town + "],"
				+ "'sport':[{'NewsId':'s1','Title':'Match','CreatedDate':1000,'AuthorityGroup':AUTH,'Html':'<p>M</p>'}],"
				+ "'views':[{'NewsId':'v1','Title':'Lake','CreatedDate':1000,'NewsPhotoURL':'http://127.0.0.1:18080/images/green.png','Html':'<p>L</p>'}]},"
				+ "'photos':{'v2':[{'PhotoAdress':'http://127.0.0.1:18080/images/red.png','Desc':'Hill 1'},"
				+ "{'PhotoAdress':'http://127.0.0.1:18080/images/blue.png','Desc':'Hill 2'},{'Desc':'Hill 3'}]}}}").replace('\'', '"').replace("AUTH", "\"[{\\\"Id\\\":\\\"g1\\\"}]\""));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Writes finish_firstParts before the activity is built; commit is synchronous, so the flag is
	 * already stored when the screen starts.
	 */
	private static HomePaperActivity openPaper() {
		RuntimeEnvironment.getApplication().getSharedPreferences("startinitactivity", Context.MODE_PRIVATE).edit()
				.putBoolean("finish_firstParts", true).commit();
		// setup runs create, start and resume, so the activity is in its resumed state before the
		// test uses it.
		paper = Robolectric.buildActivity(HomePaperActivity.class).setup();
		return paper.get();
	}

	/** Taps the drawer's column at position. */
	private static void showColumn(int position) {
		// The drawer fragment and its view are made asynchronously, so this waits for both before
		// looking up the list.
		Await.until(() -> HomePaperActivity.menuFragment != null && HomePaperActivity.menuFragment.getView() != null);
		ListView drawer = (ListView) HomePaperActivity.menuFragment.getView().findViewById(R.id.slide_menu_list);
		// Four entries means all columns from the server have arrived; clicking earlier could hit
		// the wrong or a missing position.
		Await.until(() -> drawer.getAdapter().getCount() == 4);
		// Position is passed as both the position and the id; the clicked view is null, so the
		// click handler must not need it.
		drawer.performItemClick(null, position, position);
		// Idling the main looper runs the fragment transaction and posted work that the click
		// queued.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static ViewGroup tabs() {
		return (ViewGroup) ((ViewGroup) HomePaperActivity.baseFragment.getView().findViewById(R.id.horizontalScrollView)).getChildAt(0);
	}

	/**
	 * Returns -1 while the page, grid or adapter is missing or the grid is not visible, otherwise
	 * the grid's item count; waits compare against an exact count, so "not ready" never matches.
	 */
	private static int cells(int position) {
		View page = page(position);
		MultiColumnListView grid = page == null ? null : (MultiColumnListView) page.findViewById(R.id.atlast_multi_listview);
		return grid == null || grid.getAdapter() == null || grid.getVisibility() != View.VISIBLE ? -1 : grid.getAdapter().getCount();
	}

	/**
	 * Builds a fresh cell view from the adapter instead of reading an on-screen child, so it works
	 * whether or not the grid has laid out.
	 */
	private static View cell(int position, int index) {
		MultiColumnListView grid = (MultiColumnListView) page(position).findViewById(R.id.atlast_multi_listview);
		return grid.getAdapter().getView(index, null, grid);
	}

	/**
	 * Reads the page through ViewPagerAdapter.getView, which returns null until the pager has an
	 * adapter.
	 */
	private static View page(int position) {
		ViewPager pager = (ViewPager) HomePaperActivity.baseFragment.getView().findViewById(R.id.mainViewPager);
		return pager.getAdapter() == null ? null : ((ViewPagerAdapter) pager.getAdapter()).getView(position);
	}

	private static ListView cards(int position) {
		View page = page(position);
		return page == null ? null : (ListView) page.findViewById(R.id.home_main_pager_newslistview);
	}

	/**
	 * Same contract as cells but for the card list: -1 until the list exists, has an adapter and
	 * is visible.
	 */
	private static int rows(int position) {
		ListView list = cards(position);
		return list == null || list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? -1
				: list.getAdapter().getCount();
	}

	private static TextView title(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return (TextView) view.findViewById(R.id.tv_title);
	}

	@Test
	public void cardColumnLoadsRefreshesAndReads() {
		HomePaperActivity activity = openPaper();
		// The first column is a card column, so the screen opens straight into
		// SlidiTemType_CardFragment.
		Await.until(() -> HomePaperActivity.baseFragment instanceof SlidiTemType_CardFragment);
		SlidiTemType_CardFragment fragment = (SlidiTemType_CardFragment) HomePaperActivity.baseFragment;
		// shown, and the page's own refresh after that has ended: its header is closed
		Await.until(() -> rows(0) == 20 && ((ViewGroup) page(0).findViewById(R.id.home_main_pull_refresh_view))
				.getChildAt(0).getLayoutParams().height == 0);
		assertEquals(View.GONE, page(0).findViewById(R.id.vpItemLoading).getVisibility());
		ViewGroup tabs = tabs();
		assertEquals("Town", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("Sport", ((TextView) tabs.getChildAt(1)).getText().toString());
		ListView list = cards(0);
		View top = list.getAdapter().getView(0, null, list);
		assertEquals("Top", ((TextView) top.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, top.findViewById(R.id.ontop).getVisibility());
		assertEquals(View.VISIBLE, top.findViewById(R.id.tv_icon).getVisibility());
		// Row 1 is N20: after the pinned item, rows run newest first, and only 20 of the 21 served
		// items are shown, so N1 is left for the pull-up.
		View n20 = list.getAdapter().getView(1, null, list);
		assertEquals("N20", ((TextView) n20.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, n20.findViewById(R.id.ontop).getVisibility());
		// N20 is the only item with PublishMethod 2, so its row alone expects the video mark.
		assertEquals(View.VISIBLE, n20.findViewById(R.id.imgVideo).getVisibility());
		assertEquals(View.GONE, n20.findViewById(R.id.tv_icon).getVisibility());
		assertTrue(((TextView) n20.findViewById(R.id.tv_time)).getText().length() > 0);
		// the thumbnail of the screen's width, served as the named picture
		picture((ImageView) top.findViewById(R.id.tv_icon));
		// The thumbnail URL is built from the screen width and a height of width / 1.8, cut to an
		// int: for a width of 720 it asks for height 400.
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// Checks the file cache holds the thumbnail under the URL built from the photo's name
		// parameter, red.png, not under the full photo address.
		assertTrue(new File(FileCache.getInstance(activity).getLocalFileAbsoluteName("http://127.0.0.1:18080/images/"
				+ "GetImageThumbnail?imgURL=red.png&width=" + width + "&height=" + (int) (width / 1.8), FileCache.FileEnum.IMAGE)).exists());

		// the second part loads when its tab is chosen; its item is for a group: not logged in, login opens
		assertTrue(cards(1) == null || cards(1).getAdapter() == null);
		// The Sport page has no adapter until its tab is clicked, which starts its first load.
		tabs.getChildAt(1).performClick();
		Await.until(() -> rows(1) == 1);
		assertEquals(View.GONE, page(1).findViewById(R.id.vpItemLoading).getVisibility());
		assertEquals("Match", title(cards(1), 0).getText().toString());
		// Match carries the group g1 and no user is logged in, so the next started activity must
		// be the login screen.
		cards(1).performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// pull down brings the new item under the pinned one; pull up the older one
		tabs.getChildAt(0).performClick();
		// Fresh has CreatedDate 50000, newer than N20's 20000, so after the pull down it lands in
		// row 1, directly under the pinned Top.
		news("town").add(JsonParser.parseString("{\"NewsId\":\"fresh\",\"Title\":\"Fresh\",\"CreatedDate\":50000,\"Html\":\"<p>F</p>\"}"));
		((PullToRefreshView) page(0).findViewById(R.id.home_main_pull_refresh_view)).headerRefreshing();
		// 20 rows plus Fresh gives 21.
		Await.until(() -> rows(0) == 21);
		assertEquals("Fresh", title(cards(0), 1).getText().toString());
		// The footer refresh is called on the fragment directly; it fetches the items older than
		// the last row, which here is only N1, giving 22 rows with N1 last at index 21.
		fragment.onFooterRefresh((PullToRefreshView) page(0).findViewById(R.id.home_main_pull_refresh_view));
		Await.until(() -> rows(0) == 22);
		assertEquals("N1", title(cards(0), 21).getText().toString());

		// a read item turns grey and stays so after a pull down; one the server took away is dropped on return
		assertEquals(Color.parseColor("#333333"), title(cards(0), 2).getCurrentTextColor());
		// Row 2 is now N20 (Top, Fresh, N20); reading it turns its title from #333333 to #999999.
		readRow(activity, 2);
		assertEquals(Color.parseColor("#999999"), title(cards(0), 2).getCurrentTextColor());
		((PullToRefreshView) page(0).findViewById(R.id.home_main_pull_refresh_view)).headerRefreshing();
		// The header height returning to 0 marks the refresh as finished before the colour is
		// checked again.
		Await.until(() -> ((ViewGroup) page(0).findViewById(R.id.home_main_pull_refresh_view)).getChildAt(0).getLayoutParams().height == 0);
		assertEquals(Color.parseColor("#999999"), title(cards(0), 2).getCurrentTextColor());
		// Removes Top, the first element of the town array, on the server; the list still shows it
		// in row 0.
		news("town").remove(0);
		// Opening the removed item returns a result that makes the list drop that row: 22 rows
		// become 21 and Fresh moves up to row 0.
		readRow(activity, 0);
		assertEquals(21, rows(0));
		assertEquals("Fresh", title(cards(0), 0).getText().toString());

		// a part that the server sent with hot news only lists no cards
		PartDTO hotOnly = new PartDTO();
		// A PartDTO whose default news is null stands for a part with only hot news; the adapter
		// must then report zero rows instead of failing.
		hotOnly.setDefaultNews(null);
		HomeCardDataAdapter adapter = new HomeCardDataAdapter(activity, null);
		adapter.setDataList(hotOnly);
		assertEquals(0, adapter.getCount());
	}

	/** Waits for the server's 64 x 48 picture in view. */
	public static void picture(ImageView view) {
		// Polls until the image load has replaced any placeholder with a BitmapDrawable.
		Await.until(() -> view.getDrawable() instanceof BitmapDrawable);
		// Only the width is compared; 64 tells the served bitmap apart from any other drawable.
		assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}

	/**
	 * Returns the live array from the server's table, so edits to it change what the next request
	 * returns.
	 */
	private static JsonArray news(String partId) {
		return server.table("paper").getAsJsonObject("news").getAsJsonArray(partId);
	}

	/** Opens the row's news screen as the list does and hands its result back. */
	private static void readRow(HomePaperActivity activity, int row) {
		ListView list = cards(0);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// getNextStartedActivityForResult also takes the request out of the shadow's queue, so
		// later reads start from an empty queue.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(NewsContentActivity.class.getName(), started.intent.getComponent().getClassName());
		// The content screen is built from the very intent the list sent, so extras and request
		// data match what the list expects back.
		NewsContentActivity content = Robolectric.buildActivity(NewsContentActivity.class, started.intent).setup().get();
		// The screen ends in one of two states: the fail panel when the server no longer has the
		// item, or the HTML loaded into the web view.
		Await.until(() -> content.findViewById(R.id.news_content_fail).getVisibility() == View.VISIBLE
				|| shadowOf((android.webkit.WebView) content.findViewById(R.id.news_content_web)).getLastLoadDataWithBaseURL() != null);
		// Hands the content screen's result code and intent back to the paper activity as the
		// system would, under the original request.
		shadowOf(activity).receiveResult(started.intent, shadowOf(content).getResultCode(), shadowOf(content).getResultIntent());
		// Runs the work the result handler posted so the list is updated before the caller
		// asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void pictureColumnShowsGridRefreshesAndOpensPictures() {
		HomePaperActivity activity = openPaper();
		showColumn(1);
		// Position 1 is the Pictures column; its first part, Views, has one item, Lake.
		Await.until(() -> HomePaperActivity.baseFragment instanceof SlidiTemType_AtlasFragment && cells(0) == 1);
		assertEquals(View.GONE, page(0).findViewById(R.id.vpItemLoading).getVisibility());
		assertEquals("Views", ((TextView) tabs().getChildAt(0)).getText().toString());
		assertEquals("Lake", ((TextView) cell(0, 0).findViewById(R.id.atlas_item_title)).getText().toString());
		picture((ImageView) cell(0, 0).findViewById(R.id.atlas_item_image));

		// Hill (CreatedDate 2000) is newer than Lake (1000), so after the pull down it becomes
		// cell 0; its NewsId v2 matches the photos entry on the server.
		news("views").add(JsonParser.parseString("{\"NewsId\":\"v2\",\"Title\":\"Hill\",\"CreatedDate\":2000,\"Html\":\"<p>H</p>\"}"));
		((PullToRefreshView) page(0).findViewById(R.id.home_main_pull_refresh_view)).headerRefreshing();
		// Two cells mean Hill was added and Lake kept.
		Await.until(() -> cells(0) == 2);
		View hill = cell(0, 0);
		assertEquals("Hill", ((TextView) hill.findViewById(R.id.atlas_item_title)).getText().toString());
		hill.performClick();
		Intent pictures = shadowOf(activity).getNextStartedActivity();
		assertEquals(AtlasContentActivity.class.getName(), pictures.getComponent().getClassName());
		// the atlas screen pages through the atlas's pictures from the server
		AtlasContentActivity atlas = Robolectric.buildActivity(AtlasContentActivity.class, pictures).setup().get();
		ViewPager photos = (ViewPager) atlas.findViewById(R.id.atlas_content_pager);
		// The server lists three pictures for v2; the third has a description but no address and
		// still counts as a page.
		Await.until(() -> photos.getAdapter().getCount() == 3);
		// A ViewPager keeps only the current page and its neighbours as children, so each page is
		// made current before its description is looked for among the children.
		for (int i = 0; i < 3; i++) {
			photos.setCurrentItem(i, false);
			List<String> descs = new ArrayList<String>();
			for (int c = 0; c < photos.getChildCount(); c++) {
				descs.add(((TextView) photos.getChildAt(c).findViewById(R.id.atlas_page_desc)).getText().toString());
			}
			assertTrue(descs.contains("Hill " + (i + 1)));
		}
		// with the served pictures
		photos.setCurrentItem(0, false);
		// Finds the child that shows Hill 1 rather than assuming child order, since pager children
		// need not be in page order.
		for (int c = 0; c < photos.getChildCount(); c++) {
			if ("Hill 1".equals(((TextView) photos.getChildAt(c).findViewById(R.id.atlas_page_desc)).getText().toString())) {
				picture((ImageView) photos.getChildAt(c).findViewById(R.id.atlas_page_image));
			}
		}
		// After the atlas was opened, its cell title shows the read colour #999999.
		assertEquals(Color.parseColor("#999999"), ((TextView) cell(0, 0).findViewById(R.id.atlas_item_title)).getCurrentTextColor());

		// a part without pictures shows the no-data panel; a tap on it loads again
		tabs().getChildAt(1).performClick();
		Await.until(() -> page(1) != null && page(1).findViewById(R.id.ll_partnodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page(1).findViewById(R.id.vpItemLoading).getVisibility());
		// Night had no news on the server, so its page showed the no-data panel; this array gives
		// it one item.
		JsonArray night = new JsonArray();
		night.add(JsonParser.parseString("{\"NewsId\":\"m1\",\"Title\":\"Moon\",\"CreatedDate\":1000,\"Html\":\"<p>M</p>\"}"));
		server.table("paper").getAsJsonObject("news").add("night", night);
		// A tap on the no-data panel triggers a new load, which now finds Moon.
		page(1).findViewById(R.id.ll_partnodata).performClick();
		Await.until(() -> cells(1) == 1);
	}

	@Test
	public void webLinkColumnLoadsNavigatesAndFallsBack() {
		HomePaperActivity activity = openPaper();
		showColumn(2);
		Await.until(() -> HomePaperActivity.baseFragment instanceof CustomWebviewFragment
				&& HomePaperActivity.baseFragment.getView() != null);
		View root = HomePaperActivity.baseFragment.getView();
		WebView web = (WebView) root.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);
		// Position 2 is the Site column, whose LinkUrl goes straight into the fragment's web view.
		assertEquals("http://127.0.0.1:18080/site", shadow.getLastLoadedUrl());
		assertEquals("Site", ((TextView) root.findViewById(R.id.defaultpapertitle)).getText().toString());
		assertEquals(View.VISIBLE, root.findViewById(R.id.slidmenuLayout).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.activity_news_content_return).getVisibility());
		root.findViewById(R.id.slidmenubut).performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		activity.getSlidingMenu().showContent(false);

		// The client is driven by hand because the shadow web view does not run a page lifecycle
		// itself.
		WebViewClient client = shadow.getWebViewClient();
		client.onPageStarted(web, "http://127.0.0.1:18080/site", null);
		assertEquals(View.VISIBLE, root.findViewById(R.id.webProgress).getVisibility());
		client.onPageFinished(web, "http://127.0.0.1:18080/site");
		assertEquals(View.GONE, root.findViewById(R.id.webProgress).getVisibility());
		// A URL with a non-http scheme is consumed (true) and not loaded: the last loaded URL
		// stays the site.
		assertTrue(client.shouldOverrideUrlLoading(web, "sohuvideo://play?id=1"));
		assertEquals("http://127.0.0.1:18080/site", shadow.getLastLoadedUrl());
		// An http URL is also consumed, but loaded into the same web view, so it becomes the last
		// loaded URL.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/site/next"));
		assertEquals("http://127.0.0.1:18080/site/next", shadow.getLastLoadedUrl());

		// a failed load shows the panel; a tap loads the page again
		client.onReceivedError(web, -2, "unreachable", "http://127.0.0.1:18080/site/next");
		assertEquals(View.GONE, web.getVisibility());
		// The failure panel's click shows the web view again and reloads the URL that failed.
		root.findViewById(R.id.custom_content_loading_faild).performClick();
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("http://127.0.0.1:18080/site/next", shadow.getLastLoadedUrl());

		// the popup: refresh, then the page in the browser
		root.findViewById(R.id.btnOverFlow).performClick();
		// The overflow button opens a PopupWindow, read from the application shadow as the latest
		// one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btnRefresh).performClick();
		// Refresh calls reload once on the web view and dismisses the popup.
		assertEquals(1, shadow.getReloadInvocations());
		assertFalse(popup.isShowing());
		root.findViewById(R.id.btnOverFlow).performClick();
		popup.getContentView().findViewById(R.id.btnExternalWeb).performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:18080/site/next", browser.getDataString());

		// back steps back in the page's history (the engine's, given here) before it leaves
		shadow.pushEntryToHistory("http://127.0.0.1:18080/site");
		shadow.pushEntryToHistory("http://127.0.0.1:18080/site/next");
		// Back is first offered to the page: goBack is called once and the activity keeps running.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(activity.isFinishing());

		// the system makes the screen again (turned, or its process restored), the page with it
		Bundle state = new Bundle();
		// Saves the screen's state and creates a new activity from it to stand for the system
		// recreating it.
		paper.saveInstanceState(state);
		// Only create is run, so the check looks at the fragment manager right after the fragments
		// are restored.
		HomePaperActivity again = Robolectric.buildActivity(HomePaperActivity.class).create(state).get();
		assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CustomWebviewFragment);
	}

	/** The running timers of the columns' carousels (those of earlier tests' screens too). */
	private static Set<Thread> carouselTimers() {
		// java.util.Timer threads are named "Timer-" plus a number by default, so the prefix picks
		// them out among all live threads.
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-")) {
				timers.add(thread);
			}
		}
		return timers;
	}

	@Test
	public void columnKeepsItsTabWhenTheUserComesBack() {
		openPaper();
		Await.until(() -> HomePaperActivity.baseFragment instanceof SlidiTemType_CardFragment && rows(0) > 0);
		tabs().getChildAt(1).performClick();
		Await.until(() -> rows(1) == 1);
		// left while the page's refresh is on its way: the column's carousel timer ends with it
		Set<Thread> timers = carouselTimers();
		// Both the refresh and the column switch run inside one block synchronized on the server
		// object, so any server code that locks that object cannot run between them.
		synchronized (server) {
			((PullToRefreshView) page(1).findViewById(R.id.home_main_pull_refresh_view)).headerRefreshing();
			showColumn(1);
		}
		// The picture column is shown once it has at least one cell.
		Await.until(() -> HomePaperActivity.baseFragment instanceof SlidiTemType_AtlasFragment && cells(0) > 0);
		// Passes once every Timer thread still alive was already running before the switch, that
		// is, no carousel timer started by the card column afterwards is still running.
		Await.until(() -> timers.containsAll(carouselTimers()));
		tabs().getChildAt(1).performClick();
		Await.until(() -> page(1) != null && page(1).findViewById(R.id.vpItemLoading).getVisibility() == View.GONE);
		// the tabs the user comes back to have new items meanwhile
		RedPointManagement.getInstance().saveState("card", "sport");
		// Back on the card column, the pager and tab stay on the second part (index 1) instead of
		// resetting to the first.
		showColumn(0);
		Await.until(() -> HomePaperActivity.baseFragment instanceof SlidiTemType_CardFragment && rows(1) == 1);
		ViewPager pager = (ViewPager) HomePaperActivity.baseFragment.getView().findViewById(R.id.mainViewPager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs().getChildAt(1).isSelected());
		// The same is checked for the picture column, with its Night tab marked as having new
		// items.
		RedPointManagement.getInstance().saveState("pics", "night");
		showColumn(1);
		Await.until(() -> HomePaperActivity.baseFragment instanceof SlidiTemType_AtlasFragment && page(1) != null
				&& page(1).findViewById(R.id.vpItemLoading).getVisibility() == View.GONE);
		assertTrue(tabs().getChildAt(1).isSelected());
	}

	@Test
	public void columnWithoutPartsShowsNoDataUntilATapFindsThem() {
		openPaper();
		showColumn(3);
		// The Soon column has an empty parts list, so the card fragment shows its no-data view and
		// hides the tab area.
		Await.until(() -> HomePaperActivity.baseFragment instanceof SlidiTemType_CardFragment
				&& HomePaperActivity.baseFragment.getView() != null
				&& HomePaperActivity.baseFragment.getView().findViewById(R.id.netnotdate).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, HomePaperActivity.baseFragment.getView().findViewById(R.id.linearlayout).getVisibility());
		// Adds the part "later" to the Soon column on the server; no other column has that PartId.
		for (com.google.gson.JsonElement column : server.table("paper").getAsJsonArray("columns")) {
			if (column.getAsJsonObject().get("PartId").getAsString().equals("soon")) {
				column.getAsJsonObject().getAsJsonArray("parts").add(JsonParser.parseString("{\"PartId\":\"later\",\"PartName\":\"Later\",\"Order\":1}"));
			}
		}
		// Adds one news item for the new part so its page has a row to show.
		server.table("paper").getAsJsonObject("news").add("later", JsonParser.parseString("[{\"NewsId\":\"l1\",\"Title\":\"Late\",\"CreatedDate\":1000,\"Html\":\"<p>L</p>\"}]"));
		// The tap reloads the column's parts, and the new part becomes the first and only tab.
		HomePaperActivity.baseFragment.getView().findViewById(R.id.netnotdate).performClick();
		Await.until(() -> rows(0) == 1);
		assertEquals("Later", ((TextView) tabs().getChildAt(0)).getText().toString());
	}
}
