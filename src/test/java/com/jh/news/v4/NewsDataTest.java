/*
 * Exercises the news data layer against a ReplacementServer seeded with one paper: two level-one
 * columns, two parts of c1, and four news items in p1. Most tests queue a task on the shared
 * ConcurrenceExcutor and wait with Await.until for a callback, either a Result collector or an
 * overridden doTaskSuccess. They then check what the task handed back and what the singleton
 * database helpers kept. All tests share the server state and those helpers.
 * newsPageFetchedThenCached edits the server's stored Html in place, so later requests serve the
 * new page.
 */
package com.jh.news.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.database.Cursor;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.forum.task.ForumCollectionTask;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.praise.controller.GetFirstInPageContentTask;
import com.jh.news.praise.controller.GetFirstLevelPartTask;
import com.jh.news.praise.controller.GetWebviewContentTask;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;
import com.jh.util.GsonUtil;

import replacement.ReplacementServer;

@RunWith(AppTestRunner.class)
public class NewsDataTest {
	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Single quotes become double quotes before the server parses the seed. In p1, t is pinned
		// (OnTop 1) yet has the oldest date, 500. b is the only Hot item. The dates run c 2000 and
		// a 1000. The server lists p2 before p1, with Order 2 and 1, so any test that sees p1
		// first is showing that parts are sorted by Order.
		server = ReplacementServer.start(("{'paper':{'ModifyTime':5000,'columns':["
				+ "{'PartId':'c1','PartName':'News','OrderStatus':1,'parts':["
				+ "{'PartId':'p2','PartName':'World','Order':2},{'PartId':'p1','PartName':'Home','Order':1}]},"
				+ "{'PartId':'c2','PartName':'Members','OrderStatus':3,'Groups':['g1'],'parts':[]}],"
				+ "'news':{'p1':["
				+ "{'NewsId':'a','Title':'A','CreatedDate':1000,'Html':'<p>A</p>'},"
				+ "{'NewsId':'b','Title':'B','CreatedDate':3000,'Hot':true,'Html':'<p>B</p>'},"
				+ "{'NewsId':'t','Title':'T','CreatedDate':500,'OnTop':1,'Html':'<p>T</p>'},"
				+ "{'NewsId':'c','Title':'C','CreatedDate':2000,'Html':'<p>C</p>'}]}}}").replace('\'', '"'));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Both callbacks append to got in arrival order, so callers wait on got.size() whichever path
	 * the task takes. failed tells them which one it was.
	 */
	static class Result implements IAddResult {
		final List<Object> got = new ArrayList<Object>();
		boolean failed;

		@Override
		public void success(Object object) {
			got.add(object);
		}

		@Override
		public void fail(Object object) {
			failed = true;
			got.add(object);
		}
	}

	/**
	 * Builds a ReturnAppGroupDTO with only its Id set, by parsing JSON through GsonUtil.
	 */
	private static ReturnAppGroupDTO group(String id) {
		return GsonUtil.parseMessage("{\"Id\":\"" + id + "\"}", ReturnAppGroupDTO.class);
	}

	@SuppressWarnings("unchecked")
	private static List<SideiItemDto> levelOne(int accountType, List<ReturnAppGroupDTO> groups) {
		Result result = new Result();
		ConcurrenceExcutor.getInstance().addTaskFirst(new GetFirstLevelPartTask(null, accountType, groups, result));
		Await.until(() -> result.got.size() == 1);
		return (List<SideiItemDto>) result.got.get(0);
	}

	@Test
	public void levelOneColumnsByAccountAndKeptAcrossReopen() {
		// Account type 0 with no groups gets only c1, because c2 carries Groups ['g1']. Type 1
		// with group g2 still gets one column, type 1 with g1 gets both in server order, and type
		// 2 without groups also gets both.
		List<SideiItemDto> anonymous = levelOne(0, null);
		assertEquals(1, anonymous.size());
		assertEquals("c1", anonymous.get(0).getPartId());
		assertEquals(1, anonymous.get(0).getOrderStatus());
		assertEquals(1, levelOne(1, Arrays.asList(group("g2"))).size());
		List<SideiItemDto> member = levelOne(1, Arrays.asList(group("g1")));
		assertEquals(Arrays.asList("c1", "c2"), Arrays.asList(member.get(0).getPartId(), member.get(1).getPartId()));
		assertEquals(2, levelOne(2, null).size());

		// The rows are read back after close(), and index 1 is c2 with its OrderStatus of 3 kept.
		// p1 is a second-level part, so it is not stored as a level-one column. Inserting the
		// anonymous list afterwards leaves one row, which shows that inserts replaces the stored
		// set rather than adding to it.
		OneLevelColumnHelper helper = OneLevelColumnHelper.getInstance();
		helper.inserts(member);
		helper.close();
		assertEquals(3, helper.select().get(1).getOrderStatus());
		assertEquals("Members", helper.getParentName("c2"));
		assertFalse(helper.isExists("p1"));
		helper.inserts(anonymous);
		assertEquals(1, helper.select().size());
	}

	@Test
	public void partListFetchedAndKept() {
		Result result = new Result();
		// The result carries paper id c1, and ModifyTime 5000 becomes a Date of 5000 ms. Default
		// news come back as t, b, c, a. Pinned t goes first despite its date of 500, then the rest
		// follow newest first: 3000, 2000, 1000. The hot spot list holds only b.
		ConcurrenceExcutor.getInstance().addTask(new GetFirstInPageContentTask(null, "c1", 0, result));
		Await.until(() -> result.got.size() == 1);
		PartListDTO list = (PartListDTO) result.got.get(0);
		assertEquals("c1", list.getPaperId());
		assertEquals(5000, list.getModifyTime().getTime());
		PartDTO first = list.getPartList().get(0);
		assertEquals("p1", first.getPartId());
		assertEquals(Arrays.asList("t", "b", "c", "a"), ids(first.getDefaultNews()));
		assertEquals("b", first.getHotSpot().get(0).getNewsId());

		// Stores the list, then p1's default news and hot news, and reads the whole column back.
		// Parts stay in Order (p1 then p2), b's date of 3000 survives as the second item, and the
		// server's Title comes back as NewsTitle on the hot item.
		PartListDBHelper db = PartListDBHelper.getInstance();
		db.insertPartList(list);
		db.insertNewsIntoPart(first.getDefaultNews(), first.getPartId());
		db.insertHotNewsIntoPart(first.getHotSpot(), first.getPartId());
		PartListDTO kept = db.getPartListDTO("c1");
		assertEquals(Arrays.asList("p1", "p2"),
				Arrays.asList(kept.getPartList().get(0).getPartId(), kept.getPartList().get(1).getPartId()));
		assertEquals("t", kept.getPartList().get(0).getDefaultNews().get(0).getNewsId());
		assertEquals(3000, kept.getPartList().get(0).getDefaultNews().get(1).getCreatedDate().getTime());
		assertEquals("B", kept.getPartList().get(0).getHotSpot().get(0).getNewsTitle());

		Result missing = new Result();
		// An unknown column id makes the task call fail, so the test waits on the count and then
		// checks failed.
		ConcurrenceExcutor.getInstance().addTask(new GetFirstInPageContentTask(null, "nothing", 2, missing));
		Await.until(() -> missing.got.size() == 1);
		assertTrue(missing.failed);
	}

	private static List<String> ids(List<ReturnNewsDTO> list) {
		List<String> ids = new ArrayList<String>();
		for (ReturnNewsDTO news : list) {
			ids.add(news.getNewsId());
		}
		return ids;
	}

	/** Runs the task as a column page does and returns its part when it has finished. */
	private static PartDTO load(boolean refresh, ReturnNewsDTO... held) {
		PartDTO part = new PartDTO();
		part.setPartId("p1");
		part.getDefaultNews().addAll(Arrays.asList(held));
		List<PartDTO> parts = new ArrayList<PartDTO>(Arrays.asList(part));
		android.view.View page = android.view.View.inflate(RuntimeEnvironment.getApplication(), com.jh.news.R.layout.home_main_pager, null);
		boolean[] done = new boolean[1];
		LoadMoreNewsTask task = refresh ? new RefreshPartTask(RuntimeEnvironment.getApplication(), 0, parts, page, null, "c1") {
			@Override
			protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts, int position, boolean hasMessage,
					boolean hasChangePart) {
				done[0] = true;
			}
		} : new LoadMoreNewsTask(RuntimeEnvironment.getApplication(), 0, parts, page, null, "c1") {
			@Override
			protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts, int position, boolean hasMessage,
					boolean hasChangePart) {
				done[0] = true;
			}
		};
		ConcurrenceExcutor.getInstance().addTask(task);
		Await.until(() -> done[0]);
		return parts.get(0);
	}

	@Test
	public void refreshPutsNewAndPinnedFirstWithoutDuplicates() {
		// The page holds c, marked pinned locally, and a. After refresh the new t and b lead, and
		// c and a each appear once. c's OnTop drops to 0 because the server's c is not pinned. The
		// database keeps the same order, and the column's last modify time becomes the paper's
		// 5000.
		ReturnNewsDTO c = news("c", 0);
		c.setOnTop(1);
		PartDTO part = load(true, c, news("a", 0));
		assertEquals(Arrays.asList("t", "b", "c", "a"), ids(part.getDefaultNews()));
		assertEquals(0, part.getDefaultNews().get(2).getOnTop());
		assertEquals("b", part.getHotSpot().get(0).getNewsId());
		assertEquals(Arrays.asList("t", "b", "c", "a"), ids(PartListDBHelper.getInstance().getPartReturnNewsDTO("p1")));
		assertEquals(5000, HomeSharedPrefreshUtil.getInstance().getLastModifyTime("c1"));
	}

	@Test
	public void loadMoreAsksForWhatIsOlderThanTheOldestUnpinned() {
		// The page holds pinned t at 500, b at 3000 and c at 2000. The oldest unpinned item is c
		// at 2000, so the task asks for news older than that and a (1000) is appended. If t's 500
		// were used instead, a would not qualify.
		ReturnNewsDTO t = news("t", 0);
		t.setOnTop(1);
		t.setCreatedDate(new Date(500));
		ReturnNewsDTO b = news("b", 0);
		b.setCreatedDate(new Date(3000));
		ReturnNewsDTO c = news("c", 0);
		c.setCreatedDate(new Date(2000));
		PartDTO part = load(false, t, b, c);
		assertEquals(Arrays.asList("t", "b", "c", "a"), ids(part.getDefaultNews()));
		assertTrue(ids(PartListDBHelper.getInstance().getPartReturnNewsDTO("p1")).contains("a"));
	}

	/**
	 * The news item gets a NewsUrl pointing at the Newsbrowse page for its id and a fixed
	 * CreatedDate of 1 ms. status is the value that newsPageFetchedThenCached varies, with 0 and
	 * 4.
	 */
	private static ReturnNewsDTO news(String id, int status) {
		ReturnNewsDTO dto = GsonUtil.parseMessage("{\"NewsId\":\"" + id + "\",\"Title\":\"x\",\"NewsUrl\":"
				+ "\"Newsbrowse/GetNews?id=" + id + "\"}", ReturnNewsDTO.class);
		dto.setStatus(status);
		dto.setCreatedDate(new Date(1));
		return dto;
	}

	@Test
	public void readStateAndCounts() {
		// Read flags, modify type, comment count and praise/step counts are all keyed by news id.
		// getReturnNews returns an object with a null NewsId for an id it does not hold, not null
		// itself. The praise and step counts come back joined with a dash: 100 and 6 give "100-6".
		PartListDBHelper db = PartListDBHelper.getInstance();
		ReturnNewsDTO dto = news("r1", 0);
		db.insertNewsIntoPart(Arrays.asList(dto), "p9");
		assertFalse(db.isRead("r1"));
		db.updateNewsHasRead("r1");
		db.updateNewsStatusType("r1");
		assertTrue(db.isRead("r1"));
		assertEquals(4, db.getNewsModifyType("r1"));
		dto.setCommentCount(7);
		db.updateNewsComment(dto);
		assertEquals(7, db.getReturnNews("p9", "r1").getCommentCount());
		assertNull(db.getReturnNews("p9", "gone").getNewsId());
		db.insertAtlasToNews(dto, Arrays.asList(new AtlasContentImageDto()));
		db.updatePraiseStepCount("r1", "100", "6");
		assertEquals("100-6", db.getPraiseStepCount("r1"));
		db.updateNewsUnRead("r1");
		assertFalse(db.isRead("r1"));
	}

	/**
	 * Returns the single callback value. That is the page HTML when it loads, and the news DTO
	 * itself for an unknown id, as the test asserts.
	 */
	private static Object page(BaseActivity activity, ReturnNewsDTO dto, String from) {
		Result result = new Result();
		activity.excuteTask(new GetWebviewContentTask(activity, dto, from, result));
		Await.until(() -> result.got.size() == 1);
		return result.got.get(0);
	}

	@Test
	public void newsPageFetchedThenCached() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		assertEquals("<p>A</p>", page(activity, news("a", 0), "list"));
		JsonHtml.set("a", "<p>A2</p>");
		assertEquals("<p>A2</p>", page(activity, news("a", 0), "list"));
		JsonHtml.set("a", "<p>A3</p>");
		assertEquals("<p>A2</p>", page(activity, news("a", 4), "list"));
		assertEquals("<p>A3</p>", page(activity, news("a", 4), "from_fav"));
		ReturnNewsDTO gone = news("gone", 0);
		assertEquals(gone, page(activity, gone, "list"));
	}

	/** Changes a news page on the server. */
	static class JsonHtml {
		/**
		 * Searches only p1's news in the live server table and rewrites Html in place, so the next
		 * request serves the new page.
		 */
		static void set(String id, String html) {
			for (com.google.gson.JsonElement news : server.table("paper").getAsJsonObject("news").getAsJsonArray("p1")) {
				if (news.getAsJsonObject().get("NewsId").getAsString().equals(id)) {
					news.getAsJsonObject().addProperty("Html", html);
				}
			}
		}
	}

	/**
	 * Reads the stored favourite state of newsId for user u1. It gives 0 when no row exists, and
	 * always closes the cursor.
	 */
	private static int favourites(String newsId) {
		Cursor cursor = NewsFavouriteDBHelper.getInstance().getReadableDatabase().rawQuery(
				"select state from favourite where newsId = ? and userId = ?", new String[] { newsId, "u1" });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	@Test
	public void favouriteAddedOnceForTheUser() {
		// The task needs a current user. On success the local row holds state 1, the DTO's result
		// flag is set, and the server's list for u1 is ["c"].
		ContextDTO.setCurrentUser("u1", "s1");
		int[] added = new int[1];
		ReturnNewsDTO dto = news("c", 0);
		ForumCollectionTask task = new ForumCollectionTask(dto, RuntimeEnvironment.getApplication());
		task.setCallback(() -> added[0]++);
		ConcurrenceExcutor.getInstance().addTask(task);
		Await.until(() -> added[0] == 1);
		assertEquals(1, favourites("c"));
		assertTrue(dto.isResult());
		assertEquals("[\"c\"]", server.table("favourites").get("u1").toString());

		// A second add of c for the same user finishes without calling the callback again, and the
		// server list still holds one entry. The test waits for the task to leave the executor
		// because no callback arrives.
		ForumCollectionTask again = new ForumCollectionTask(news("c", 0), RuntimeEnvironment.getApplication());
		again.setCallback(() -> added[0]++);
		ConcurrenceExcutor.getInstance().addTask(again);
		Await.until(() -> !ConcurrenceExcutor.getInstance().hasTask(again));
		assertEquals(1, added[0]);
		assertEquals(1, server.table("favourites").getAsJsonArray("u1").size());
		ContextDTO.setCurrentUser(null, null);
		assertNull(server.table("favourites").get("u2"));

		// signed out (an empty user): refused, and the app says so
		ConcurrenceExcutor.getInstance().addTask(new ForumCollectionTask(news("a", 0), RuntimeEnvironment.getApplication()));
		Await.until(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server.table("favourites").has(""));
	}
}
