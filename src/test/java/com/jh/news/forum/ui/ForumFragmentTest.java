/*
 * Builds HomePaperActivity against a ReplacementServer seeded with one forum column f1,
 * OrderStatus 5, with two parts: p1 "Help" holding 21 posts and p2 "Talk" holding one. The tests
 * drive the ForumFragment that the home screen shows. The helpers walk its view tree: page(i) is
 * the ViewPager adapter's view for tab i, list and pull find its ListView and PullToRefreshView,
 * titles reads the ForumDataAdapter, and row lays the list out so its rows exist. until runs the
 * main looper in 100 ms steps with short real sleeps, so background loads can post back, and fails
 * after 30 s. Tests edit the server's tables in place between steps, so a later refresh sees new
 * parts, posts or empty answers.
 */
package com.jh.news.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.bean.ContextDTO;
import com.jh.common.upload.UpLoadService;
import com.jh.news.R;
import com.jh.news.forum.callback.ForumSendCommentListenerManager;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.testutil.AppTestRunner;

import replacement.ReplacementServer;

/** The forum column (OrderStatus 5) as the paper home screen shows it, on the server replacement. */
@RunWith(AppTestRunner.class)
public class ForumFragmentTest {
	/**
	 * A new server is started for each test, so edits one test makes to its tables never reach
	 * another.
	 */
	private ReplacementServer server;
	private HomePaperActivity activity;

	@Before
	public void startServer() throws Exception {
		// Builds posts n0 to n20 with CreatedDate 1000*(i+1), which makes n20 (21000) the newest.
		// The first page holds T20 down to T1, and T0 is left for loading older posts. The i == 0
		// case leaves out the leading comma.
		StringBuilder help = new StringBuilder();
		for (int i = 0; i <= 20; i++) {
			help.append(i == 0 ? "" : ",").append("{'NewsId':'n" + i + "','Title':'T" + i + "','CreatedDate':"
					+ (1000 * (i + 1)) + ",'ContributorId':'u1','Html':'<p>x</p>'}");
		}
		// p2 is listed before p1, but their Order fields make the tabs read Help, Talk. Quotes are
		// switched to double quotes before the JSON is handed to the server.
		server = ReplacementServer.start(("{'paper':{'ModifyTime':50000,'columns':["
				+ "{'PartId':'f1','PartName':'Forum','OrderStatus':5,'parts':["
				+ "{'PartId':'p2','PartName':'Talk','Order':2,'Modified':1},"
				+ "{'PartId':'p1','PartName':'Help','Order':1,'Modified':1}]}],"
				+ "'news':{'p1':[" + help + "],'p2':[{'NewsId':'c','Title':'C','CreatedDate':2000,'Html':'<p>C</p>'}]}},"
				+ "'users':{'u1':{'Name':'Ann'}}}").replace('\'', '"'));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, its clock going on, until the condition holds. */
	private static void until(BooleanSupplier condition) {
		// Thirty seconds of real time is the limit on any one wait.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Advancing the looper's clock runs delayed work on the main thread, and the sleep
			// gives background threads time to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The finish_firstParts flag in the startinitactivity preferences decides whether the forum
	 * loads or stays on its loading view.
	 */
	private static void firstPartsDone(boolean done) {
		RuntimeEnvironment.getApplication().getSharedPreferences("startinitactivity", 0).edit()
				.putBoolean("finish_firstParts", done).commit();
	}

	/** The start-up flow is done: the drawer shows the forum, its first column. */
	private void open() {
		firstPartsDone(true);
		activity = Robolectric.buildActivity(HomePaperActivity.class).setup().get();
		until(this::shown);
	}

	/** The first page is shown, and its own refresh after that has ended: its header is closed. */
	private boolean shown() {
		// Twenty titles together with a header of height 0 show that the first load and the
		// refresh that follows it have both ended.
		return titles(0).size() == 20 && pull(0).getChildAt(0).getLayoutParams().height == 0;
	}

	private ForumFragment fragment() {
		// Callers must already have the forum showing; otherwise this cast fails.
		return (ForumFragment) activity.getBaseFragment();
	}

	private View screen() {
		return fragment().getView();
	}

	private View page(int i) {
		NewViewPagerAdapter adapter = (NewViewPagerAdapter) ((ViewPager) screen().findViewById(R.id.mainViewPager)).getAdapter();
		// Before any part list is held the pager has no adapter, so this returns null rather than
		// failing.
		return adapter == null ? null : adapter.getView(i);
	}

	private ListView list(int i) {
		return (ListView) page(i).findViewById(R.id.home_main_pager_newslistview);
	}

	private PullToRefreshView pull(int i) {
		return (PullToRefreshView) page(i).findViewById(R.id.home_main_pull_refresh_view);
	}

	private List<String> titles(int i) {
		List<String> titles = new ArrayList<String>();
		// Each guard makes titles return an empty list while the screen is not ready yet, so until
		// can poll it safely.
		if (activity.getBaseFragment() instanceof ForumFragment && screen() != null && page(i) != null
				&& list(i).getAdapter() != null) {
			for (ReturnNewsDTO news : ((ForumDataAdapter) list(i).getAdapter()).getList()) {
				titles.add(news.getTitle());
			}
		}
		return titles;
	}

	private List<String> tabs() {
		// The tab labels are the children of the first child of the horizontal scroll view.
		ViewGroup strip = (ViewGroup) ((ViewGroup) screen().findViewById(R.id.horizontalScrollView)).getChildAt(0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			names.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		return names;
	}

	private View row(int i) {
		ListView list = list(0);
		// The list is measured and laid out at an exact 480 by 4000 so that it creates its row
		// views. The child index is the position minus the first visible position.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private JsonObject paper() {
		// Returns the server's live table, so changes made to it are seen by the next request.
		return server.table("paper");
	}

	@Test
	public void opensForumWithTabsAndLoadsEachPageWhenShown() {
		open();
		assertEquals(View.GONE, screen().findViewById(R.id.InLoading_ll).getVisibility());
		assertEquals("Forum", ((TextView) screen().findViewById(R.id.defaultpapertitle_forum)).getText().toString());
		assertEquals(List.of("Help", "Talk"), tabs());
		assertEquals("T20", titles(0).get(0));
		// The stored part list for f1 starts with p1, following Order rather than the server's
		// listing order.
		PartListDTO stored = PartListDBHelper.getInstance().getPartListDTO("f1");
		assertEquals("p1", stored.getPartList().get(0).getPartId());

		((ViewPager) screen().findViewById(R.id.mainViewPager)).setCurrentItem(1);
		until(() -> titles(1).equals(List.of("C")));
	}

	@Test
	public void waitsOnLoadingUntilFirstPartsAreDone() {
		firstPartsDone(false);
		activity = Robolectric.buildActivity(HomePaperActivity.class).setup().get();
		// The forum fragment is switched in by hand while the first-parts flag is still false.
		activity.switchRightFragment(new ForumFragment("f1", null, "Forum", 5, 0, false));
		// Two seconds of looper time still leave the loading view showing and no pager page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, screen().findViewById(R.id.InLoading_ll).getVisibility());
		assertNull(page(0));
		// a comment sent elsewhere before any part list is held
		ForumSendCommentListenerManager.getInstance().sendCommentSuccess("n1", "p1");

		// Setting the flag lets the waiting fragment go on by itself, without being rebuilt, until
		// it shows 20 titles and hides the loading view.
		firstPartsDone(true);
		until(() -> titles(0).size() == 20);
		until(() -> screen().findViewById(R.id.InLoading_ll).getVisibility() == View.GONE);
	}

	@Test
	public void pullDownRefreshesWithPartEditsAndPullUpLoadsOlder() {
		open();
		// parts.get(0) is p2. It is marked Deleted, and p3 is added, both with Modified 60000. The
		// ModifyTime is raised from 50000 to 70000 so the refresh picks up these edits.
		JsonArray parts = paper().getAsJsonArray("columns").get(0).getAsJsonObject().getAsJsonArray("parts");
		parts.get(0).getAsJsonObject().addProperty("Deleted", true);
		parts.get(0).getAsJsonObject().addProperty("Modified", 60000);
		parts.add(JsonParser.parseString("{'PartId':'p3','PartName':'New','Order':3,'Modified':60000}".replace('\'', '"')));
		paper().addProperty("ModifyTime", 70000);
		// Fresh, with CreatedDate 99000, is newer than every other post, so a refresh should put
		// it first.
		paper().getAsJsonObject("news").getAsJsonArray("p1").add(JsonParser.parseString(
				"{'NewsId':'n99','Title':'Fresh','CreatedDate':99000,'Html':'x'}".replace('\'', '"')));

		// headerRefreshing starts a pull-down refresh of the first tab.
		pull(0).headerRefreshing();
		until(() -> titles(0).size() > 0 && titles(0).get(0).equals("Fresh"));
		until(() -> tabs().equals(List.of("Help", "New")));
		List<String> stored = new ArrayList<String>();
		for (PartDTO part : PartListDBHelper.getInstance().getPartListDTO("f1").getPartList()) {
			stored.add(part.getPartId());
		}
		assertEquals(List.of("p1", "p3"), stored);

		// After the refresh the page holds Fresh and T20 down to T2, 20 posts in all. Loading
		// older posts adds T1 and T0, for 22.
		fragment().onFooterRefresh(pull(0));
		until(() -> titles(0).size() == 22);
		assertEquals(List.of("T2", "T1", "T0"), titles(0).subList(19, 22));
	}

	@Test
	public void olderPostsLoadBehindAnAdAndAnAnswerWithoutPostsEmptiesThePart() {
		// p2 now holds only an ad post, NewsAdType 22, dated 5000.
		paper().getAsJsonObject("news").add("p2", JsonParser.parseString(
				"[{'NewsId':'ad','Title':'Ad','CreatedDate':5000,'NewsAdType':22,'Html':'x'}]".replace('\'', '"')));
		open();
		((ViewPager) screen().findViewById(R.id.mainViewPager)).setCurrentItem(1);
		until(() -> titles(1).equals(List.of("Ad")));
		// An older post is added on the server, and loading more places it after the ad.
		paper().getAsJsonObject("news").getAsJsonArray("p2").add(JsonParser.parseString(
				"{'NewsId':'old','Title':'Old','CreatedDate':1000,'Html':'x'}".replace('\'', '"')));
		fragment().onFooterRefresh(pull(1));
		until(() -> titles(1).equals(List.of("Ad", "Old")));

		// From now on QueryPartsNew answers with NewsInfoDTOs null, and the next pull-down empties
		// the tab.
		server.register("QueryPartsNew", call -> call.bytes(200, "application/json", "{'NewsInfoDTOs':null}".replace('\'', '"').getBytes()));
		pull(1).headerRefreshing();
		until(() -> titles(1).isEmpty());
	}

	@Test
	public void withoutNetworkRefreshAndLoadMoreSaySo() {
		open();
		// With no active network the refresh shows its toast right away, so a single idle is
		// enough to check it.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull(0).headerRefreshing();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前网络连接不可用", ShadowToast.getTextOfLatestToast());
		fragment().onFooterRefresh(pull(0));
		until(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// Neither failed call changed the 20 posts already shown.
		assertEquals(20, titles(0).size());
	}

	@Test
	public void opensPostThroughReadCheckAndUpdatesRowsOnReturn() {
		open();
		// Clicking the first row opens NewsContentActivity.
		list(0).performItemClick(row(0), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), started.getComponent().getClassName());

		// A result with request code 5000 and count 7 sets the praise count of the item at
		// position 0. A second result with count 0 removes that row, so T19 moves to the top and
		// 19 remain.
		fragment().onActivityResult(5000, Activity.RESULT_OK,
				new Intent().putExtra("newsID", "n20").putExtra("newsPosition", 0).putExtra("count", 7));
		assertEquals(7, ((ReturnNewsDTO) list(0).getAdapter().getItem(0)).getPraisesCount());
		fragment().onActivityResult(5000, Activity.RESULT_OK,
				new Intent().putExtra("newsID", "n20").putExtra("newsPosition", 0).putExtra("count", 0));
		assertEquals("T19", titles(0).get(0));
		assertEquals(19, titles(0).size());

		// Request code 15 is first sent cancelled with a null intent, then OK for n19 in p1. After
		// that result and the comment-success notice, the row's comment count reads 2.
		fragment().onActivityResult(15, Activity.RESULT_CANCELED, null);
		fragment().onActivityResult(15, Activity.RESULT_OK, new Intent().putExtra("newsId", "n19").putExtra("partId", "p1"));
		ForumSendCommentListenerManager.getInstance().sendCommentSuccess("n19", "p1");
		assertEquals("2", ((TextView) row(0).findViewById(R.id.forum_item_comment)).getText().toString());
	}

	@Test
	public void authorsOfPostsAreShownWhenKnown() {
		open();
		// The author's name, taken from the server's users table, appears only after the rows are
		// shown, so it is polled.
		until(() -> "Ann".equals(((TextView) row(0).findViewById(R.id.forum_item_name)).getText().toString()));
	}

	@Test
	public void rowSharesFavouritesAndCopiesPost() {
		// The current user is u9, so the favourite is stored under u9 in the server's favourites
		// table.
		ContextDTO.setCurrentUser("u9", "s9");
		open();
		row(0).findViewById(R.id.forum_item_share).performClick();
		// Sharing adds one visible child to the share view.
		until(() -> screen().findViewById(R.id.forum_addshareview) != null
				&& ((ViewGroup) screen().findViewById(R.id.forum_addshareview)).getChildCount() == 1
				&& ((ViewGroup) screen().findViewById(R.id.forum_addshareview)).getChildAt(0).getVisibility() == View.VISIBLE);

		row(0).findViewById(R.id.forum_item_more).performClick();
		// The collection option sends n20, the first row's post, to the server's favourites.
		ShadowDialog.getLatestDialog().findViewById(R.id.forum_pull_dialog_collection).performClick();
		until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.table("favourites").getAsJsonArray("u9").toString().contains("n20"));

		row(0).findViewById(R.id.forum_item_more).performClick();
		// The copy option puts the post's title on the clipboard.
		ShadowDialog.getLatestDialog().findViewById(R.id.forum_pull_dialog_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("T20", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		row(0).findViewById(R.id.forum_item_more).performClick();
		// The cancel option closes the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.forum_pull_dialog_cancel).performClick();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void contributeBackTopRedPointsAndExitPrompt() throws Exception {
		open();
		// The last constructor argument set to true is what makes the contributor button visible
		// in this fragment.
		ForumFragment contributing = new ForumFragment("f1", null, "Forum", 5, 0, true);
		activity.switchRightFragment(contributing);
		until(() -> contributing.getView() != null && shown());
		View contribute = screen().findViewById(R.id.contributor);
		assertEquals(View.VISIBLE, contribute.getVisibility());
		contribute.performClick();
		assertNotNull(shadowOf(activity).getNextStartedActivity());

		// setSelection(10) followed by a layout lets the scroll position register, and the
		// back-to-top button then appears.
		list(0).setSelection(10);
		row(10);
		until(() -> page(0).findViewById(R.id.huitop).getVisibility() == View.VISIBLE);
		page(0).findViewById(R.id.huitop).performClick();
		// A fresh layout is needed before getFirstVisiblePosition reflects the jump back to the
		// top.
		row(0);
		assertEquals(0, list(0).getFirstVisiblePosition());

		// One entry is placed in UpLoadService's private tasks list, so fragmentExit shows a
		// prompt. That dialog's left button leaves zero tasks.
		java.lang.reflect.Field tasks = UpLoadService.class.getDeclaredField("tasks");
		tasks.setAccessible(true);
		((List<Thread>) tasks.get(UpLoadService.getInstance())).add(new Thread());
		contributing.fragmentExit();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.news_dialog_left).performClick();
		assertEquals(0, UpLoadService.getInstance().getTaskSize());

		// The return button finishes the home activity.
		screen().findViewById(R.id.activity_news_forum_content_return).performClick();
		assertTrue(activity.isFinishing());
	}
}
