/*
 * Checks two lists built by the market contact code against seeded server tables. For "A", a
 * VisitorContactView shows two header rows above a paged list of the app's users, kept between
 * starts, with headers that open A's squares and a customer-service scene picker. For "F",
 * CustomerServiceListActivity lists the recent customer-service chats stored in
 * NewlyContactsHelper, newest first, and reopens the agent of the chat that is tapped.
 */
package com.jh.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseActivity;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.market.contact.view.VisitorContactView;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;

import replacement.ReplacementServer;

/** The contacts tab of user "A" and the recent customer-service chats of user "F". */
@RunWith(AppTestRunner.class)
public class ContactsTest {
	static final String APP = "8a7b6c5d-0000-4000-8000-000000000001";
	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// 22 users in all: A plus u1 to u21, so once A is left out there are 21 contacts to page
		// through.
		StringBuilder users = new StringBuilder("{\"Userid\":\"A\",\"Name\":\"Me\"}");
		for (int i = 1; i <= 21; i++) {
			users.append(",{\"Userid\":\"u" + i + "\",\"Name\":\"用户" + i + "\"}");
		}
		// The scene and agent tables give this app two scenes, "s1" with agent "ag1" and "s2" with
		// agent "ag2"; the contacts table gives A one square, "sq9".
		server = ReplacementServer.start("{\"paper\":{\"owner\":{\"OwnerType\":0,\"OwnerId\":\"boss\"}},"
				+ "\"scenes\":{\"" + APP + "\":[{\"SceneType\":\"s1\",\"SceneName\":\"售前\"},{\"SceneType\":\"s2\",\"SceneName\":\"售后\"}]},"
				+ "\"serviceUsers\":{\"" + APP + "\":[{\"UserId\":\"ag1\",\"UserName\":\"Ann\",\"SceneId\":\"s1\"},"
				+ "{\"UserId\":\"ag2\",\"UserName\":\"Bo\",\"SceneId\":\"s2\"}]},"
				+ "\"contacts\":{\"A\":[{\"SquareId\":\"sq9\",\"SquareName\":\"Nine\",\"SquareAppId\":\"" + APP + "\"}]},"
				+ "\"appUsers\":{\"" + APP + "\":[" + users + "]}}");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** user signed in (after the stored sign-in, which the app's start may still be reading). */
	private static void signIn(String user) {
		// The login service is created before the user is set, so the app's start cannot overwrite
		// the user afterwards.
		ILoginService.getIntance();
		ContextDTO.setCurrentUser(user, "s");
	}

	private static ListView content(Activity activity) {
		// For activities that set a bare ListView as their content, that view is the first child
		// of the content frame.
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}

	/** A pull up at the end of the contact list. */
	private static void pullUp(View contacts, ListView list) {
		// The list is scrolled to its last row and the looper idled, so the pull view counts as
		// being at its end.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View pull = contacts.findViewById(R.id.pull_refresh_view);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Gesture: press at y 350, drag to y 100 twice and release there, one millisecond
			// apart, an upward pull of 250 pixels at x 50.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 50, i == 0 ? 350 : 100, 0));
		}
	}

	@Test
	public void contactsPageAndHeadersOpenSquaresAndScenes() {
		signIn("A");
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		AtomicInteger loaded = new AtomicInteger();
		VisitorContactView contacts = new VisitorContactView(host);
		// The callback counts finished loads; the first load is awaited before any count is read.
		contacts.setHomeMenu(loaded::incrementAndGet);
		host.setContentView(contacts);
		ListView list = (ListView) contacts.findViewById(R.id.list_view);
		// scenes, squares and the first page (without A himself) under the two headers
		Await.until(() -> loaded.get() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Two header rows plus the first page of 19 contacts.
		assertEquals(2 + 19, list.getCount());
		pullUp(contacts, list);
		// One pull up loads the other two contacts: 2 + 21.
		Await.until(() -> list.getCount() == 2 + 21);
		pullUp(contacts, list);
		// A second pull up finds nothing more, shows the toast checked here, and leaves the count
		// unchanged.
		Await.until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2 + 21, list.getCount());
		// the first page is kept: the next start shows it at once
		assertEquals(2 + 19, ((ListView) new VisitorContactView(host).findViewById(R.id.list_view)).getCount());

		// the square header: the user's squares, each opening its chat
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Adapter position 0 is the square header and position 1 the service header.
		View squareRow = adapter.getView(0, null, list);
		assertEquals("群组", text(squareRow, R.id.tv_user_name).toString());
		squareRow.performClick();
		Activity squares = Robolectric.buildActivity(SquareListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		ListView squareList = content(squares);
		assertEquals("Nine", squareList.getAdapter().getItem(0));
		squareList.performItemClick(null, 0, 0);
		// Tapping "Nine" starts that square's chat with its id.
		assertEquals("sq9", shadowOf(squares).getNextStartedActivity().getStringExtra("squareid"));

		// the service header: two scenes, so the picker; a scene gets its agent
		adapter.getView(1, null, list).performClick();
		// Two scenes are configured, so the header opens the scene picker rather than a chat.
		Activity scenes = Robolectric.buildActivity(CustomerServiceSceneActivity.class, shadowOf(host).getNextStartedActivity())
				.setup().get();
		ListView sceneList = (ListView) scenes.findViewById(R.id.lv_scene_list);
		assertEquals(2, sceneList.getCount());
		// Position 1 is "s2", so its agent "ag2" is fetched before the chat starts, which is why
		// the start is awaited.
		sceneList.performItemClick(null, 1, 1);
		Await.until(() -> shadowOf(scenes).peekNextStartedActivity() != null);
		Intent chat = shadowOf(scenes).getNextStartedActivity();
		assertEquals("ag2", ((ContactDTO) chat.getSerializableExtra("ContactDTO")).getUserid());
		// The chat is opened as one with an agent, user status 1.
		assertEquals(1, chat.getIntExtra("to_user_status", 0));
	}

	private static void session(String agent, String name, String scene, int type, String message, long date, boolean read) {
		// Stores a recent-chat row for "F" with userStatus 1, the agent marker this list reads.
		ChatMsgEntity entity = new ChatMsgEntity();
		ContactDTO contact = new ContactDTO();
		contact.setUserid(agent);
		contact.setName(name);
		entity.setContactDTO(contact);
		entity.setUserid("F");
		entity.setSceneType(scene);
		entity.setUserStatus(1);
		entity.setType(type);
		entity.setMessage(message);
		entity.setDate(new Date(date));
		entity.setRead(read);
		NewlyContactsHelper.getInstance().insert(entity);
	}

	@Test
	public void serviceChatsListNewestFirstAndAskTheAgentAgain() {
		// F: the chat store outlives a test class, and A chats in others
		signIn("F");
		session("ag1", "Ann", "s1", 1, "好的[可爱]", 1000, true);
		session("ag2", "Bo", "s2", 2, "/sound/1.amr", 2000, false);
		// This row uses the direct-chat scene id from the chat tests and does not appear in the
		// list, which keeps two rows.
		session("u1", "用户1", "1920af7d-2aae-416c-a5e7-bcd108f91455", 1, "not a service chat", 3000, false);
		Activity activity = Robolectric.buildActivity(CustomerServiceListActivity.class).setup().get();
		ListView list = content(activity);
		// Only the two rows in the scene ids "s1" and "s2" are listed.
		assertEquals(2, list.getCount());
		View newest = list.getAdapter().getView(0, null, list);
		// Bo's row, dated 2000, comes before Ann's, dated 1000.
		assertEquals("Bo", text(newest, R.id.tv_name).toString());
		// The type-2 row shows a fixed label instead of its file path.
		assertEquals("[语音]", text(newest, R.id.tv_msg_content).toString());
		// The unread marker shows for Bo's unread chat and is hidden for Ann's read one.
		assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_message).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_message).getVisibility());
		// the emoji text is drawn with its picture once converted
		Await.until(() -> text(list.getAdapter().getView(1, null, list), R.id.tv_msg_content).length() > 0);
		CharSequence shown = text(list.getAdapter().getView(1, null, list), R.id.tv_msg_content);
		assertTrue(((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length == 1);

		// Position 1 is Ann's chat; the agent is asked again before the chat starts, so the start
		// is awaited.
		list.performItemClick(null, 1, 1);
		Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("ag1", ((ContactDTO) shadowOf(activity).getNextStartedActivity().getSerializableExtra("ContactDTO")).getUserid());
	}
}
