/*
 * Drives the contact component end to end against a server replacement whose tables are seeded
 * once per class: user "A" signs in through the real app, and user "B" is a second native socket
 * that both sends packets and has every packet addressed to it captured. connect() must run first
 * in each socket test, because it re-opens A's message center for the current server and installs
 * the Recorder callback. Messages are then pushed by send(), seeded straight into the chat store
 * by stored(), and checked through the open ContactDetailActivity's adapter, its laid-out rows,
 * the store or the packets in toB.
 */
package com.jh.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.DependencyManage.ContactReflection;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginManager;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.messagecenter.MessageReceiverService;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.component.getImpl.ImplerControl;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.util.MessageHandlerUtil;
import com.jh.contact.view.ContactDetailView;
import com.jh.news.com.utils.NewsApplication;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GsonUtil;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;

import replacement.ReplacementServer;

/** Chats through the server replacement's message center: user "A" in the app, user "B" on a raw connection. */
@RunWith(AppTestRunner.class)
public class ChatTest {
	/**
	 * Scene type of A's direct chat with B; the compere-list step reuses it, and the direct test
	 * counts all stored rows under it.
	 */
	static final String SCENE = "1920af7d-2aae-416c-a5e7-bcd108f91455";
	static final String AD_SCENE = "20e19515-81a9-4e43-9c62-5fb3dd4e3895";
	/**
	 * The "msg" field travels GBK-encoded in both directions: send() encodes it and Recorder
	 * decodes it.
	 */
	static final Charset GBK = Charset.forName("GBK");
	private static ReplacementServer server;
	/** Packets that reached B, by field. */
	static final List<Map<String, String>> toB = new ArrayList<Map<String, String>>();
	/**
	 * Native handle of B's connection, opened by the first connect() and kept for the rest of the
	 * class, because connect() skips InitSocketEnv once it is non-zero.
	 */
	static long objB;

	/** Records B's packets and hands the rest on to the app's sockets. */
	public static class Recorder extends jni_socket_api {
		/**
		 * Runs for every incoming packet on the process-wide callback; only packets whose "objid"
		 * matches B's handle are captured, so A's traffic still reaches the app through the base
		 * class.
		 */
		@Override
		public void onPacket(long pack) {
			if (String.valueOf(objB).equals(jni_socket_api.GetCommand(pack, "objid"))) {
				// Fields are copied out at once into a concurrent map that the test thread polls
				// while the callback keeps adding to toB; toB is never cleared, so every check
				// matches on content with anyMatch.
				Map<String, String> fields = new ConcurrentHashMap<String, String>();
				for (String key : new String[] { "xns", "cmd", "fromuid", "msgid", "squareid", "ret" }) {
					fields.put(key, GetCommand(pack, key));
				}
				fields.put("msg", new String(GetCommand_GBK(pack, "msg"), GBK));
				toB.add(fields);
			} else {
				super.onPacket(pack);
			}
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// Seeds every table the tests read: the history of square "sq1", the agent and welcome
		// text for this app, a "downApp" entry that is a plain string rather than a list of
		// agents, A's profile with name and photo, and B as the compere of "sq1".
		server = ReplacementServer.start("{\"squares\":{\"sq1\":{\"history\":["
				+ "{\"MsgId\":\"h1\",\"Fromid\":\"C\",\"UserName\":\"Cat\",\"Message\":\"old one\",\"Type\":1,\"Date\":1000},"
				+ "{\"MsgId\":\"h2\",\"Fromid\":\"C\",\"UserName\":\"Cat\",\"Message\":\"old two[鼓掌]\",\"Type\":1,\"Date\":2000}]}},"
				+ "\"serviceUsers\":{\"" + appId() + "\":[{\"UserId\":\"agent1\",\"UserName\":\"Ann\",\"SceneId\":\"scene1\","
				+ "\"SceneName\":\"售后\",\"WelcomeString\":\"欢迎光临\"}],\"downApp\":\"its assign service fails\"},"
				+ "\"newsUsers\":{\"A\":{\"UserId\":\"A\",\"UserName\":\"Amy\",\"Photo\":\"http://127.0.0.1:18080/head/u1.png\"}},"
				+ "\"comperes\":{\"sq1\":[{\"Userid\":\"B\",\"Name\":\"Bob\",\"UserAppId\":\"" + appId() + "\"}]}}");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static String appId() {
		return "8a7b6c5d-0000-4000-8000-000000000001";
	}

	/** A logged in, its socket open through the contact component, B connected and recorded. */
	private static void connect() {
		// The login service is touched first so the app's own stored sign-in has been read before
		// A is set as the current user.
		ILoginService.getIntance();
		ContextDTO.setCurrentUser("A", "s");
		SharedPreferencesUtil.getInstance().saveLoginTag(true);
		// the app's start opened the message center, on a thread of its own, for the user signed in then (an
		// earlier test's, to its server): A signs in anew, under the lock that the socket's set-up takes
		synchronized (SocketApi.class) {
			SocketApi.getInstance(RuntimeEnvironment.getApplication()).closeSocket();
			ContactReflection.initMessageCenter(RuntimeEnvironment.getApplication());
		}
		// B registers only once per class; later calls reuse the live handle instead of opening a
		// second connection as B.
		if (objB == 0) {
			objB = jni_socket_api.InitSocketEnv("127.0.0.1", 4888, "B", appId());
		}
		// A new Recorder replaces whatever callback an earlier test or the app installed, so B's
		// packets are captured from here on.
		jni_socket_api.SetCallBackClass(new Recorder());
	}

	private static void send(String xns, String to, String msgId, String body) {
		long pack = jni_socket_api.CreatePacket();
		jni_socket_api.SetCommand(pack, "xns", xns);
		// A body of exactly "SEND_MSG" turns the packet into a JOIN, so send("XNS_SQUARE", "sq1",
		// "", "SEND_MSG") joins B to the square; any other body is a SEND_MSG.
		jni_socket_api.SetCommand(pack, "cmd", "SEND_MSG".equals(body) ? "JOIN" : "SEND_MSG");
		jni_socket_api.SetCommand(pack, "touid", to);
		jni_socket_api.SetCommand(pack, "msgid", msgId);
		// The body is wrapped in double brackets, so several comma-joined JSON objects travel as
		// one batch in a single packet.
		jni_socket_api.SetCommand_GBK(pack, "msg", ("[[" + body + "]]").getBytes(GBK));
		// SendPacket is expected to return 1 for an accepted packet; any other value fails the
		// test at once.
		assertEquals(1, jni_socket_api.SendPacket(objB, pack));
	}

	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup() takes the activity through create, start, resume and visible, so its views and
		// loaders have started before it is returned.
		return controller.setup().get();
	}

	private static List<ChatMsgEntity> shown(ContactDetailActivity activity) {
		// Reads the adapter's backing list directly, so callers see messages as soon as they are
		// added, before any row is drawn.
		return ((ContactDetailView) activity.findViewById(R.id.contactdetail)).mAdapter.getList();
	}

	private static boolean has(List<ChatMsgEntity> list, String message) {
		// Scans a copy taken at call time rather than the adapter's list itself.
		for (ChatMsgEntity entity : new ArrayList<ChatMsgEntity>(list)) {
			if (message.equals(entity.getMessage())) {
				return true;
			}
		}
		return false;
	}

	/** The row that the chat's list shows for message, or null while it shows none. */
	private static LinearLayout row(ContactDetailActivity activity, String message) {
		// Only rows currently laid out are checked: child i stands for adapter position
		// getFirstVisiblePosition() + i, so callers idle the main looper before looking for a new
		// row.
		ListView list = (ListView) activity.findViewById(R.id.contactlistview);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (message.equals(((ChatMsgEntity) list.getItemAtPosition(list.getFirstVisiblePosition() + i)).getMessage())) {
				return (LinearLayout) list.getChildAt(i);
			}
		}
		return null;
	}

	private static void idle(long ms) {
		// Advances the paused main looper by ms, running any posted work that falls due in that
		// span, such as delayed loads and image binding.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A's stored text message from "from" of app, in scene, with userStatus 1 for an agent. */
	private static void stored(String from, String app, String scene, int userStatus, String msgId, String text, long date) {
		// Writes a type-1 text row straight into A's chat store with no socket involved, so a chat
		// opens with known history.
		ChatMsgEntity old = new ChatMsgEntity();
		ContactDTO b = new ContactDTO();
		b.setUserid(from);
		b.setUserAppId(app);
		old.setContactDTO(b);
		old.setUserid("A");
		old.setMsgid(msgId);
		old.setMessage(text);
		old.setType(1);
		old.setSceneType(scene);
		old.setUserStatus(userStatus);
		old.setDate(new Date(date));
		ContactDetailHelper.getInstance().insert(old);
	}

	@Test
	public void directChatSendsReceivesAndPages() {
		connect();
		// Dates run 1,000,000 to 12,000,000 ms, so "old 0" is the oldest and "old 11" the newest.
		for (int i = 0; i < 12; i++) {
			stored("B", appId(), SCENE, 0, "old" + i, "old " + i, 1000000L * (i + 1));
		}
		ContactDetailActivity.startActivity(RuntimeEnvironment.getApplication(), "B", appId(), "Bob", null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ContactDetailActivity activity = open(intent, ContactDetailActivity.class);
		// The first page holds the ten newest, "old 2" through "old 11", which is why "old 2"
		// comes first.
		Await.until(() -> shown(activity).size() == 10);
		assertEquals("old 2", shown(activity).get(0).getMessage());

		// pull down: the two oldest, before the rest
		ContactDetailView view = (ContactDetailView) activity.findViewById(R.id.contactdetail);
		view.onHeaderRefresh(null);
		Await.until(() -> shown(activity).size() == 12);
		assertEquals("old 0", shown(activity).get(0).getMessage());

		// A writes to B, with an emoji
		EditText edit = view.getFaceRelativeView().getEditText();
		edit.setText("你好[大笑]");
		((Button) view.getFaceRelativeView().getRelativeSend()).performClick();
		// Passes only once B has received A's chat packet with the emoji tag kept as text and A as
		// the sender.
		Await.until(() -> toB.stream().anyMatch(p -> "XNS_CHAT_MSG".equals(p.get("xns")) && p.get("msg").contains("你好[大笑]")
				&& "A".equals(p.get("fromuid"))));
		// Position 12 follows the twelve stored messages.
		ChatMsgEntity mine = shown(activity).get(12);
		assertTrue(mine.isOurSelf());
		// In the shown text the bracketed face tag becomes exactly one ImageSpan.
		assertEquals(1, mine.getSpannableString().getSpans(0, 8, ImageSpan.class).length);
		Await.until(() -> mine.getComMeg() == 2);

		// B answers A: shown live and stored
		send("XNS_CHAT_MSG", "A", "b1", "{\"Fromid\":\"B\",\"UserName\":\"Bob\",\"Message\":\"hi A\",\"MsgId\":\"b1\","
				+ "\"Type\":1,\"SceneType\":\"" + SCENE + "\",\"UserAppid\":\"" + appId() + "\"}");
		Await.until(() -> has(shown(activity), "hi A"));
		Await.until(() -> ContactDetailHelper.getInstance().hasMessage("A", "b1"));
		// 12 seeded rows, A's message and B's "b1" make 14 in B's chat under SCENE.
		assertEquals(14, ContactDetailHelper.getInstance().queryAdviewsChatMsg("A", appId(), "B", 0, SCENE, null, 20).size());
		activity.finish();
	}

	@Test
	public void squareJoinsChatsAndLoadsHistory() {
		connect();
		ContactDetailActivity.startActivity(RuntimeEnvironment.getApplication(), "sq1", "Square One");
		ContactDetailActivity activity = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
				ContactDetailActivity.class);
		View reload = activity.findViewById(R.id.rl_reload);
		// Idling inside the wait lets the main looper run the square's delayed loads between
		// polls; both the first message and the compere list must be in before the checks.
		Await.until(() -> { idle(400); return shown(activity).size() >= 1 && activity.getCompereDTOs() != null; });
		assertEquals(View.GONE, reload.getVisibility());
		assertEquals("Bob", activity.getCompereDTOs().get(0).getName());

		// B joins and writes in the square; A writes back
		send("XNS_SQUARE", "sq1", "", "SEND_MSG");
		// A JOIN reply with ret "1" must reach B before B posts in the square.
		Await.until(() -> toB.stream().anyMatch(p -> "JOIN".equals(p.get("cmd")) && "1".equals(p.get("ret"))));
		send("XNS_SQUARE", "sq1", "s1", "{\"Fromid\":\"B\",\"UserName\":\"Bob\",\"IconPath\":\"http://127.0.0.1:18080/head/u2.png\","
				+ "\"Message\":\"hello square[大笑]\",\"MsgId\":\"s1\",\"Type\":1}");
		// shown at once with his name, his picture and the face drawn
		Await.until(() -> { idle(100); return row(activity, "hello square[大笑]") != null
				&& ((ImageView) row(activity, "hello square[大笑]").getChildAt(0)).getDrawable() instanceof BitmapDrawable; });
		TextView text = (TextView) row(activity, "hello square[大笑]").getChildAt(1);
		// A square row's text starts with the sender's name and a full-width colon.
		assertTrue(text.getText().toString().startsWith("Bob："));
		assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
		// A writes back, under her name and picture
		NewsApplication.getUser_2().queryData(activity, () -> { });
		Await.until(() -> "Amy".equals(NewsApplication.getUser_2().getReturnUserDTO().getUserName()));
		ContactDetailView view = (ContactDetailView) activity.findViewById(R.id.contactdetail);
		view.getFaceRelativeView().getEditText().setText("hi all");
		view.getFaceRelativeView().getRelativeSend().performClick();
		Await.until(() -> toB.stream().anyMatch(p -> "XNS_SQUARE".equals(p.get("xns")) && p.get("msg").contains("hi all")
				&& p.get("msg").contains("\"UserName\":\"Amy\"")
				&& p.get("msg").contains("\"IconPath\":\"http://127.0.0.1:18080/head/u1.png\"")));
		// B's "s1" and A's "hi all" are the two rows stored for the square.
		Await.until(() -> ContactDetailHelper.getInstance().querySquareChatMsg("A", "sq1", null, 10).size() == 2);
		// The server appends what A sent to the square's history, so the table now holds her name
		// too.
		assertTrue(server.table("squares").getAsJsonObject("sq1").get("history").toString().contains("\"UserName\":\"Amy\""));

		// pull down: the server's history, faces drawn
		view.onHeaderRefresh(null);
		// Pulling down fetches the two seeded history messages from the server.
		Await.until(() -> { idle(100); return row(activity, "old two[鼓掌]") != null; });
		assertTrue(has(shown(activity), "old one"));
		Spanned old = (Spanned) ((TextView) row(activity, "old two[鼓掌]").getChildAt(1)).getText();
		assertEquals(1, old.getSpans(0, old.length(), ImageSpan.class).length);

		// the compere list (as the menu opens it) opens a chat with the compere: it loads and takes his reply
		stored("B", appId(), SCENE, 0, "c0", "earlier", 1000);
		// The compere list from the square is passed in as the menu passes it, flagged as coming
		// from the menu.
		CompereListActivity comperes = open(new Intent(activity, CompereListActivity.class).putExtra("compere_list",
				(java.io.Serializable) activity.getCompereDTOs()).putExtra("is_from_menu_compere", true), CompereListActivity.class);
		((ListView) comperes.findViewById(R.id.compere_list)).performItemClick(null, 0, 0);
		ContactDetailActivity chat = open(shadowOf(comperes).getNextStartedActivity(), ContactDetailActivity.class);
		Await.until(() -> has(shown(chat), "earlier"));
		send("XNS_CHAT_MSG", "A", "c1", "{\"Fromid\":\"B\",\"UserName\":\"Bob\",\"Message\":\"compere here\",\"MsgId\":\"c1\","
				+ "\"Type\":1,\"SceneType\":\"" + SCENE + "\",\"UserAppid\":\"" + appId() + "\"}");
		Await.until(() -> has(shown(chat), "compere here"));
		chat.finish();
		// The direct test expects exactly 14 rows in B's chat under SCENE, so "earlier" and
		// "compere here" are removed before any later run of it.
		ContactDetailHelper.getInstance().deleteother("A", appId(), "B", 0, SCENE); // B's chat is the direct test's
		activity.finish();
	}

	@Test
	public void unknownSquareShowsReloadAfterRetries() {
		connect();
		// "nosuch" has no entry in the "squares" table.
		ContactDetailActivity.startActivity(RuntimeEnvironment.getApplication(), "nosuch", "Nowhere");
		ContactDetailActivity activity = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
				ContactDetailActivity.class);
		View reload = activity.findViewById(R.id.rl_reload);
		// The reload panel turns visible once the square's loads have given up, while the chat
		// view stays hidden.
		Await.until(() -> reload.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.contactdetail).getVisibility());
		activity.finish();
	}

	@Test
	public void repeatLoginIsReported() {
		connect();
		AtomicInteger kicked = new AtomicInteger();
		// The second argument to getInstance gives A's socket layer an instance that is set up
		// separately and signs in as "D".
		SocketApi ccp = SocketApi.getInstance(RuntimeEnvironment.getApplication(), true);
		ccp.setCallBack(kicked::incrementAndGet);
		ccp.initSocket(appId(), "D");
		// A raw connection registers as "D" again; the callback on the first "D" connection must
		// fire, checked as exactly one call.
		jni_socket_api.InitSocketEnv("127.0.0.1", 4888, "D", appId());
		Await.until(() -> kicked.get() == 1);
	}

	@Test
	public void componentStartsChatsAndServiceAssignsAgent() {
		connect();
		// The component is looked up by module "contact" and interface name, which returns the
		// same implementation the app hands to other modules.
		CCStartChatInterface chat = (CCStartChatInterface) ImplerControl.getInstance().getImpl("contact",
				"CCStartChatInterface", null);
		chat.startGroupChat(RuntimeEnvironment.getApplication(), "sq1", "Square One");
		Intent group = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("sq1", group.getStringExtra("squareid"));
		ContactReflection.getCCStartChatInterfaceInstance().startSingleChat(RuntimeEnvironment.getApplication(), "c", "系统", "x", "5");
		// This start is for the system channel, so it carries the "system_msg" scene type instead
		// of a contact.
		assertEquals("system_msg", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getStringExtra("scene_type"));

		// customer service: the agent is assigned with his welcome text
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ContactDetailActivity.startServiceActivity(host, appId(), "scene1");
		// The agent is looked up from the server before the chat starts, so the start is awaited
		// rather than read at once.
		Await.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent service = shadowOf(host).getNextStartedActivity();
		assertEquals("欢迎光临", service.getStringExtra("welcome_string"));
		assertEquals("agent1", ((ContactDTO) service.getSerializableExtra("ContactDTO")).getUserid());
		ContactDetailActivity chatWithAgent = open(service, ContactDetailActivity.class);
		Await.until(() -> has(shown(chatWithAgent), "欢迎光临"));
		// Opening the chat with the agent leaves A with no new-message flag for the news module.
		assertFalse(ContactReflection.hasNewMessageInNews("A"));
	}

	@Test
	public void serviceOfflineOrFailingOpensLastAgentReadOnly() {
		connect();
		// A past chat with agent "agent9" of "downApp" in "scene9", marked as an agent by
		// userStatus 1.
		stored("agent9", "downApp", "scene9", 1, "m9", "see you", 5000);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ConnectivityManager net = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network, startServiceActivity opens the last agent's chat right away
		// instead of asking the server; the network comes back straight after the call.
		shadowOf(net).setActiveNetworkInfo(null);
		ContactDetailActivity.startServiceActivity(host, "downApp", "scene9");
		shadowOf(net).setActiveNetworkInfo(online);
		ContactDetailActivity chat = open(shadowOf(host).getNextStartedActivity(), ContactDetailActivity.class);
		Await.until(() -> has(shown(chat), "see you"));
		ContactDetailView view = (ContactDetailView) chat.findViewById(R.id.contactdetail);
		// The chat opened this way hides the input and face panel, so it is read only.
		assertEquals(View.GONE, view.getFaceRelativeView().getVisibility());
		chat.finish();

		// online, the assign service fails: the same chat, opened once
		ContactDetailActivity.startServiceActivity(host, "downApp", "scene9");
		Await.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent failed = shadowOf(host).getNextStartedActivity();
		assertTrue(failed.getBooleanExtra("hid_facerelativeview", false));
		assertEquals("agent9", ((ContactDTO) failed.getSerializableExtra("ContactDTO")).getUserid());
		// Exactly one activity was started for the failed request.
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void systemMessagesShowInTheirChannel() {
		connect();
		// A message with scene type "system_msg" goes to the system channel rather than to B's
		// chat.
		send("XNS_CHAT_MSG", "A", "sys1", "{\"Fromid\":\"B\",\"Message\":\"版本更新\",\"MsgId\":\"sys1\",\"Type\":1,"
				+ "\"SceneType\":\"system_msg\"}");
		Await.until(() -> ContactDetailHelper.getInstance().hasMessage("A", "sys1"));
		ContactDetailActivity.startSysmsgActivity(RuntimeEnvironment.getApplication());
		ContactDetailActivity activity = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(),
				ContactDetailActivity.class);
		Await.until(() -> has(shown(activity), "版本更新"));
		// The system channel's entries carry "system_msg" as their contact id.
		assertEquals("system_msg", shown(activity).get(0).getContactDTO().getUserid());
		activity.finish();
	}

	@Test
	public void aBatchLosesOnlyItsUnsupportedAndForeignMessages() {
		connect();
		// A's merchant chat in sceneM is with agent "ag": a merchant message there from B is not his
		stored("ag", appId(), "sceneM", 1, "bm0", "earlier", 1000);
		send("XNS_CHAT_MSG", "A", "bm", "{\"Fromid\":\"B\",\"Message\":\"odd\",\"MsgId\":\"bm1\",\"Type\":99},"
				+ "{\"Fromid\":\"B\",\"Message\":\"not his\",\"MsgId\":\"bm2\",\"Type\":1,\"SceneType\":\"sceneM\"},"
				+ "{\"Fromid\":\"C\",\"Message\":\"fine\",\"MsgId\":\"bm3\",\"Type\":1}");
		// Waiting for "bm3", the batch's last message, means the batch has been processed before
		// the other two are checked.
		Await.until(() -> ContactDetailHelper.getInstance().hasMessage("A", "bm3"));
		// "bm1" has the unknown type 99 and "bm2" comes from B in a scene whose agent is "ag", so
		// both are dropped while "bm3" in the same packet is kept.
		assertFalse(ContactDetailHelper.getInstance().hasMessage("A", "bm1") || ContactDetailHelper.getInstance().hasMessage("A", "bm2"));
	}

	@Test
	public void anAdvertArrivingAgainIsUpdated() {
		// The same advert id "ad1" is stored twice with different text; %s is filled with "old"
		// and then "new".
		String ad = "{\"LoginUserId\":\"A\",\"Fromid\":\"adv\",\"Msgid\":\"ad1\",\"SceneType\":\"" + AD_SCENE + "\","
				+ "\"Content\":[{\"Text\":\"%s\",\"Url\":\"http://127.0.0.1:18080/ad\"}]}";
		ContactDetailHelper.getInstance().insertAdviewsChatMsg(GsonUtil.parseMessage(String.format(ad, "old"), AdvertiseMessageDto.class));
		ContactDetailHelper.getInstance().insertAdviewsChatMsg(GsonUtil.parseMessage(String.format(ad, "new"), AdvertiseMessageDto.class));
		List<ChatMsgEntity> ads = ContactDetailHelper.getInstance().queryAdviewsChatMsg("A", appId(), "adv", 0, AD_SCENE, null, 10);
		// The second insert replaces the first, leaving one row that holds the newer text.
		assertEquals(1, ads.size());
		assertEquals("new", ads.get(0).getMessage());
	}

	@Test
	public void anotherUsersLoginMovesTheMessageCenterToHim() {
		connect();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Drains services started earlier so the wait below sees only the start caused by E's
		// login.
		while (app.getNextStartedService() != null) {
			// the app's start started the service too
		}
		ContextDTO.setCurrentUser("E", "s2");
		LoginManager.getInstance().successNotify();
		Await.until(() -> app.peekNextStartedService() != null);
		// The started service is run by hand, because Robolectric only records service starts.
		Robolectric.buildService(MessageReceiverService.class, app.getNextStartedService()).create().startCommand(0, 1);
		Await.until(() -> "E".equals(SocketApi.getInstance(RuntimeEnvironment.getApplication()).getUserIdFromSF()));
		// E's registration reaches the message center on a thread of its own: B sends again until E has it
		long[] next = {0};
		Await.until(() -> {
			if (System.currentTimeMillis() > next[0]) {
				send("XNS_CHAT_MSG", "E", "e1", "{\"Fromid\":\"B\",\"Message\":\"hi E\",\"MsgId\":\"e1\",\"Type\":1}");
				next[0] = System.currentTimeMillis() + 500;
			}
			return ContactDetailHelper.getInstance().hasMessage("E", "e1");
		});
	}
}
