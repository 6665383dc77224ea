package com.jh.news.imageandtest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.login.LoginActivity;
import com.jh.news.R;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.PluginScrollViewNew;
import com.jh.testutil.Await;

import replacement.ReplacementServer;

/** The card, picture and web-link columns as the paper's drawer shows them. */
@RunWith(RobolectricTestRunner.class)
public class ColumnStylesTest {
	private static ReplacementServer server;
	private static final List<String> thumbnails = new ArrayList<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		StringBuilder town = new StringBuilder("{'NewsId':'top','Title':'Top','CreatedDate':100000,'OnTop':1,"
				+ "'Photos':{'PhotoAdress':'http://127.0.0.1:18080/File.svc/GetFile?name=top.png'},'Html':'<p>T</p>'}");
		for (int i = 1; i <= 20; i++) {
			town.append(",{'NewsId':'n" + i + "','Title':'N" + i + "','CreatedDate':" + i * 1000
					+ ",'PublishMethod':" + (i == 20 ? 2 : 0) + ",'Html':'<p>" + i + "</p>'}");
		}
		server = ReplacementServer.start(("{'paper':{'ModifyTime':5000,'columns':["
				+ "{'PartId':'c3','PartName':'Cards','OrderStatus':3,'parts':["
				+ "{'PartId':'p31','PartName':'Town','Order':1},{'PartId':'p32','PartName':'Sport','Order':2}]},"
				+ "{'PartId':'c2','PartName':'Pictures','OrderStatus':2,'parts':["
				+ "{'PartId':'p21','PartName':'Views','Order':1}]},"
				+ "{'PartId':'c4','PartName':'Site','OrderStatus':4,'LinkUrl':'http://127.0.0.1:18080/site'}],"
				+ "'news':{'p31':[" + town + "],"
				+ "'p32':[{'NewsId':'s1','Title':'Match','CreatedDate':1000,'AuthorityGroup':AUTH,'Html':'<p>M</p>'}],"
				+ "'p21':[{'NewsId':'v1','Title':'Lake','CreatedDate':1000,'NewsPhotoURL':'http://127.0.0.1:18080/File.svc/GetFile?name=lake.png','Html':'<p>L</p>'}]"
				+ "}}}").replace('\'', '"').replace("AUTH", "\"[{\\\"Id\\\":\\\"g1\\\"}]\""));
		server.register("GetImageThumbnail", call -> {
			thumbnails.add(call.exchange.getRequestURI().getQuery());
			call.bytes(404, "text/plain", new byte[0]);
		});
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static HomePaperActivity openPaper() {
		RuntimeEnvironment.getApplication().getSharedPreferences("startinitactivity", Context.MODE_PRIVATE).edit()
				.putBoolean("finish_firstParts", true).commit();
		return Robolectric.buildActivity(HomePaperActivity.class).setup().get();
	}

	private static View page(int position) {
		ViewPager pager = (ViewPager) HomePaperActivity.baseFragment.getView().findViewById(R.id.mainViewPager);
		return pager.getAdapter() == null ? null : ((ViewPagerAdapter) pager.getAdapter()).getView(position);
	}

	private static ListView cards(int position) {
		View page = page(position);
		return page == null ? null : (ListView) page.findViewById(R.id.home_main_pager_newslistview);
	}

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
		long t0 = System.currentTimeMillis();
		HomePaperActivity activity = openPaper();
		System.out.println("setup " + (System.currentTimeMillis() - t0));
		Await.until(() -> HomePaperActivity.baseFragment instanceof SlidiTemType_CardFragment);
		SlidiTemType_CardFragment fragment = (SlidiTemType_CardFragment) HomePaperActivity.baseFragment;
		Await.until(() -> rows(0) == 20);
		System.out.println("rows " + (System.currentTimeMillis() - t0));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.horizontalScrollView)).getChildAt(0);
		assertEquals("Town", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("Sport", ((TextView) tabs.getChildAt(1)).getText().toString());
		ListView list = cards(0);
		View top = list.getAdapter().getView(0, null, list);
		assertEquals("Top", ((TextView) top.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, top.findViewById(R.id.ontop).getVisibility());
		assertEquals(View.VISIBLE, top.findViewById(R.id.tv_icon).getVisibility());
		View n20 = list.getAdapter().getView(1, null, list);
		assertEquals("N20", ((TextView) n20.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, n20.findViewById(R.id.ontop).getVisibility());
		assertEquals(View.VISIBLE, n20.findViewById(R.id.imgVideo).getVisibility());
		assertEquals(View.GONE, n20.findViewById(R.id.tv_icon).getVisibility());
		assertTrue(((TextView) n20.findViewById(R.id.tv_time)).getText().length() > 0);
		Await.until(() -> !thumbnails.isEmpty());
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		assertEquals("imgURL=top.png&width=" + width + "&height=" + (int) (width / 1.8), thumbnails.get(0));

		// the second part loads when its tab is chosen; its item is for a group: not logged in, login opens
		assertTrue(cards(1) == null || cards(1).getAdapter() == null);
		tabs.getChildAt(1).performClick();
		Await.until(() -> rows(1) == 1);
		assertEquals("Match", title(cards(1), 0).getText().toString());
		cards(1).performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// pull down brings the new item under the pinned one; pull up the older one
		tabs.getChildAt(0).performClick();
		news("p31").add(JsonParser.parseString("{\"NewsId\":\"fresh\",\"Title\":\"Fresh\",\"CreatedDate\":50000,\"Html\":\"<p>F</p>\"}"));
		((PullToRefreshView) page(0).findViewById(R.id.home_main_pull_refresh_view)).headerRefreshing();
		Await.until(() -> rows(0) == 21);
		assertEquals("Fresh", title(cards(0), 1).getText().toString());
		fragment.onFooterRefresh((PullToRefreshView) page(0).findViewById(R.id.home_main_pull_refresh_view));
		Await.until(() -> rows(0) == 22);
		assertEquals("N1", title(cards(0), 21).getText().toString());

		// a read item turns grey; one the server took away is dropped on return
		assertEquals(Color.parseColor("#333333"), title(cards(0), 2).getCurrentTextColor());
		readRow(activity, 2);
		assertEquals(Color.parseColor("#999999"), title(cards(0), 2).getCurrentTextColor());
		news("p31").remove(0);
		readRow(activity, 0);
		assertEquals(21, rows(0));
		assertEquals("Fresh", title(cards(0), 0).getText().toString());
	}

	private static JsonArray news(String partId) {
		return server.table("paper").getAsJsonObject("news").getAsJsonArray(partId);
	}

	/** Opens the row's news screen as the list does and hands its result back. */
	private static void readRow(HomePaperActivity activity, int row) {
		ListView list = cards(0);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(NewsContentActivity.class.getName(), started.intent.getComponent().getClassName());
		NewsContentActivity content = Robolectric.buildActivity(NewsContentActivity.class, started.intent).setup().get();
		Await.until(() -> content.findViewById(R.id.news_content_fail).getVisibility() == View.VISIBLE
				|| shadowOf((android.webkit.WebView) content.findViewById(R.id.news_content_web)).getLastLoadDataWithBaseURL() != null);
		shadowOf(activity).receiveResult(started.intent, shadowOf(content).getResultCode(), shadowOf(content).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
