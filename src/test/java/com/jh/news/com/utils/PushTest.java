/*
 * Drives pushes end to end. Each test posts a JSON packet to the ReplacementServer's PushMessage
 * endpoint, the connection that MessageReceiverService opens receives it, and the test waits for
 * what NewsApplication does with it: rows archived in the news_message table, notifications in the
 * shadowed NotificationManager, system_msg chat rows, red points and app callbacks. One server is
 * shared by the whole class, and the static ids counter keeps message ids distinct across tests,
 * because archive counts are looked up by id. connect runs before each test and signs in U1,
 * stores column c1 and opens a fresh socket; disconnect unregisters the handler and closes the
 * socket again. Several tests call idle to move the main looper's clock past the five-second
 * spacing between notifications of one kind.
 */
package com.jh.news.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.messagecenter.MessageClient;
import com.jh.common.messagecenter.MessageReceiverService;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.contact.ContactDetailActivity;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.news.R;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.more.db.NewsMessageDBHelper;
import com.jh.news.news.activity.MyCommentAndFavouriteActivity_new;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.activity.SettingNotificationActivity;
import com.jh.news.start.activity.InitAcitivity;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.newui.CustomShared;
import com.jh.news.v4.newui.RedPointManagement;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;
import com.jh.testutil.LoginScreen;

import replacement.ReplacementServer;

/** Pushes from the back office (the server replacement's "PushMessage") through the message center to the app. */
@RunWith(AppTestRunner.class)
public class PushTest {
	/**
	 * Started once in startServer and shared by every test. Its single account, "second", is used
	 * only by the login-screen test.
	 */
	private static ReplacementServer server;
	/**
	 * Counts the message ids issued so far. It is static, so ids m1, m2 and so on never repeat
	 * between tests in one run.
	 */
	private static int ids;
	private NewsApplication app;
	/**
	 * The UserId that the next push is addressed to. The login-screen test switches it to U2.
	 */
	private String user = "U1";
	/**
	 * Collects whatever the app's callbacks deliver. A fresh list exists for each test instance.
	 */
	private final List<String> arrived = new ArrayList<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		server = ReplacementServer.start("{\"accounts\":{\"second\":{\"Password\":\"pass22\",\"UserId\":\"U2\"}}}");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** User U1 signed in, the column c1 stored, the app's connection opened by its service. */
	@Before
	public void connect() {
		// The runner's application is cast to NewsApplication, because the tests install callbacks
		// and read notification ids on it.
		app = (NewsApplication) RuntimeEnvironment.getApplication();
		ILoginService.getIntance();
		ContextDTO.setCurrentUser("U1", "s");
		SharedPreferencesUtil.getInstance().saveLoginTag(true);
		SideiItemDto column = new SideiItemDto();
		column.setPartId("c1");
		column.setPartName("Home");
		// Column c1 is stored so that news whose FirstPartId is c1 belongs to a column the app
		// has. A push for c7 relies on c7 not being stored.
		OneLevelColumnHelper.getInstance().inserts(Arrays.asList(column));
		// Any socket left from earlier is closed first, so the startCommand below opens a new
		// connection for U1.
		SocketApi.getInstance(app).closeSocket();
		Robolectric.buildService(MessageReceiverService.class).create().startCommand(0, 1);
	}

	@After
	public void disconnect() {
		MessageClient.getInstance().unregeditHandler(app, app);
		SocketApi.getInstance(app).closeSocket();
		// Clears the current user, so the next test's connect starts from an empty user.
		ContextDTO.setCurrentUser("", "");
	}

	/**
	 * Pushes one packet of messages (contents as JSON) of product type/second type to the user's
	 * connection; the first one's id (the next ones' follow it).
	 */
	private String push(String productType, String secondType, String... contents) {
		// The returned id is worked out before the loop, as the id the loop's first ++ids will
		// produce. For example, with ids at 4 and two contents, push returns "m5", the messages
		// get m5 and m6, and ids ends at 6.
		String id = "m" + (ids + 1);
		JsonObject body = new JsonObject();
		body.addProperty("AppId", AppSystem.getInstance().getAppId());
		body.addProperty("UserId", user);
		body.addProperty("ProductType", productType);
		body.addProperty("ProductSecondType", secondType);
		JsonArray messages = new JsonArray();
		for (String content : contents) {
			JsonObject message = new JsonObject();
			message.addProperty("Id", "m" + (++ids));
			// Contents are written with single quotes for readability. They are switched to double
			// quotes and parsed, so Content goes out as nested JSON rather than as a string.
			message.add("Content", JsonParser.parseString(content.replace('\'', '"')));
			messages.add(message);
		}
		body.add("Messages", messages);
		// The server answers how many connections it pushed to. A 0 means nothing took the packet
		// yet, so the post is repeated until Pushed is above zero.
		Await.until(() -> post(body) > 0);
		return id;
	}

	/**
	 * Writes the body as UTF-8, reads the whole reply and returns its Pushed integer. Any I/O or
	 * parse failure is rethrown unchecked, which ends the surrounding Await.
	 */
	private static int post(JsonObject body) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:18080/Pelmedor.Push.svc/PushMessage").openConnection();
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = http.getInputStream()) {
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("Pushed").getAsInt();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** How many times message id was archived in NewsMessageDBHelper. */
	private long archived(String id) {
		// Counts rows rather than testing for existence, so a message that was archived twice
		// reads 2.
		return DatabaseUtils.queryNumEntries(NewsMessageDBHelper.getInstance(app).getReadableDatabase(), "news_message", "msgid = ?",
				new String[] { id });
	}

	private Notification tray(int id) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The shadow returns the notification last posted under that id, or null if none was
		// posted.
		return shadowOf(nm).getNotification(id);
	}

	private static String title(Notification notification) {
		// Accepts null, so title(tray(...)) can be polled before anything has been posted.
		return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	private static Intent opens(Notification notification) {
		// Reads the intent saved in the notification's PendingIntent, that is, the screen that
		// tapping the notification would open.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every delayed task that falls due in
		// that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private boolean systemMessage(String text) {
		// Scans up to 50 system_msg chat rows stored for U1 under this app id, looking for a
		// message equal to text.
		for (ChatMsgEntity entity : ContactDetailHelper.getInstance().queryChatMsg("U1", AppSystem.getInstance().getAppId(), 0,
				"system_msg", null, 50)) {
			if (text.equals(entity.getMessage())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void columnChangeReachesPartArriveAndIsArchived() {
		// AppType 2 is delivered to the part-arrive listener as the raw message JSON, so the
		// PartId can be found in the text.
		app.setPartArrive(message -> arrived.add(message));
		String id = push("1", "0", "{'AppType':2,'PartId':'p9'}");
		// Archiving is the last visible effect that is waited on; the listener's record is
		// asserted only after it.
		Await.until(() -> archived(id) == 1);
		assertEquals(1, arrived.size());
		assertTrue(arrived.get(0).contains("\"PartId\":\"p9\""));
	}

	@Test
	public void aPushReachesTheUserSignedInOnTheLoginScreen() {
		app.setPartArrive(message -> arrived.add(message));
		// Drains the services already queued by the app's start, so the wait below sees only the
		// one that signing in starts.
		while (shadowOf(app).getNextStartedService() != null) {
			// the app's start started the message service too
		}
		LoginScreen.signIn("second", "pass22");
		// Signing in starts MessageReceiverService, and the test waits until that start request is
		// seen.
		Await.until(() -> {
			Intent started = shadowOf(app).getNextStartedService();
			return started != null && MessageReceiverService.class.getName().equals(started.getComponent().getClassName());
		});
		// A start request recorded by the shadow does not run the service, so the service is
		// created and started here to open the connection for U2.
		Robolectric.buildService(MessageReceiverService.class).create().startCommand(0, 1);
		// From here on, pushes are addressed to U2, the account that was just signed in.
		user = "U2";
		String id = push("1", "0", "{'AppType':2,'PartId':'p8'}");
		Await.until(() -> archived(id) == 1);
		assertEquals(1, arrived.size());
	}

	@Test
	public void newsInBackgroundIsNotifiedOnceAndMarked() {
		// The callback's parentId and partId are recorded as "parent/part", so "c1/p1" shows which
		// column was hit.
		app.setCallback((parentId, partId) -> arrived.add(parentId + "/" + partId));
		// News with IsShow true, while no running task has the app on top, is posted as the
		// NOTIFY_ID_NEWS notification.
		String id = push("1", "0", "{'AppType':1,'IsShow':true,'FirstPartId':'c1','PartId':'p1','BizId':'n1','Title':'Flood'}");
		Await.until(() -> tray(NewsApplication.NOTIFY_ID_NEWS) != null);
		Notification news = tray(NewsApplication.NOTIFY_ID_NEWS);
		assertEquals("Flood", title(news));
		assertEquals(NewsContentActivity.class.getName(), opens(news).getComponent().getClassName());
		assertEquals(Arrays.asList("c1/p1"), arrived);
		// The red-point count kept for part p1 has been raised to 1 by this one news item.
		assertEquals(1, RedPointManagement.getInstance().getNoReadByLevelTwo("p1"));

		// sent again: archived, nothing else
		Await.until(() -> post(JsonParser.parseString(("{'AppId':'" + AppSystem.getInstance().getAppId() + "','UserId':'U1',"
				+ "'Messages':[{'Id':'" + id + "','Content':'x'}]}").replace('\'', '"')).getAsJsonObject()) > 0);
		Await.until(() -> archived(id) == 2);
		assertEquals(1, arrived.size());
		assertEquals(1, RedPointManagement.getInstance().getNoReadByLevelTwo("p1"));

		// a column the app doesn't have: no point, no callback
		String other = push("1", "0", "{'AppType':1,'IsShow':true,'FirstPartId':'c7','PartId':'p7','BizId':'n7','Title':'Far'}");
		Await.until(() -> archived(other) == 1);
		assertEquals(1, arrived.size());

		// restricted news opens the home screen of the layout with the news
		idle(5000);
		push("1", "0", "{'AppType':1,'IsShow':true,'FirstPartId':'c1','PartId':'p1','BizId':'n2','Title':'Members only',"
				+ "'AuthorityGroup':'[\\'g1\\']'}");
		Await.until(() -> "Members only".equals(title(tray(NewsApplication.NOTIFY_ID_NEWS))));
		Intent home = opens(tray(NewsApplication.NOTIFY_ID_NEWS));
		assertEquals(HomePaperActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.hasExtra("msgNews"));
	}

	@Test
	public void newsInFrontShowsDialogAfterTheFirstMinute() {
		HomePaperActivity home = Robolectric.buildActivity(HomePaperActivity.class).setup().get();
		// The dialog that the home screen opens is kept, so that any later dialog can be told
		// apart from it.
		Dialog notice = ShadowDialog.getLatestDialog(); // the trial notice that the home opens behind
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, HomePaperActivity.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// A single running task with HomePaperActivity on top makes the app find itself in front.
		shadowOf(am).setTasks(Arrays.asList(task));

		// within the first minute: a notification
		push("1", "0", "{'AppType':1,'IsShow':true,'FirstPartId':'c1','PartId':'p1','BizId':'n3','Title':'Early'}");
		Await.until(() -> tray(NewsApplication.NOTIFY_ID_NEWS) != null);
		// Within the first minute, front-running news still gives a notification and opens no new
		// dialog.
		assertSame(notice, ShadowDialog.getLatestDialog());

		// started more than a minute ago
		CustomShared.getIntance(app).saveLong("toastnewsdialog", System.currentTimeMillis() - 61000);
		push("1", "0", "{'AppType':1,'IsShow':true,'FirstPartId':'c1','PartId':'p1','BizId':'n4','Title':'Later'}");
		Await.until(() -> ShadowDialog.getLatestDialog() != notice);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Later", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.news_push_message)).getText().toString());
		// The tray still shows Early, so the news shown in the dialog posted no notification.
		assertEquals("Early", title(tray(NewsApplication.NOTIFY_ID_NEWS)));
		home.finish();
	}

	@Test
	public void systemNoticeIsStoredAndNotifiedWhileSwitchedOn() {
		// the packet's message after the notice is handled too
		String id = push("1", "0", "{'AppType':4,'Title':'Maintenance tonight','Summary':'Notice','Content':'Down at 2am'}",
				"{'AppType':5,'Summary':'Reply','Content':'After the notice'}");
		// "m" + ids is the id of the last message pushed, which is the reply.
		Await.until(() -> systemMessage("After the notice") && archived("m" + ids) == 1);
		Await.until(() -> tray(NewsApplication.NOTIFY_ID_SYSTEM) != null);
		assertEquals("Maintenance tonight", title(tray(NewsApplication.NOTIFY_ID_SYSTEM)));
		assertEquals(ContactDetailActivity.class.getName(), opens(tray(NewsApplication.NOTIFY_ID_SYSTEM)).getComponent().getClassName());
		Await.until(() -> systemMessage("Down at 2am"));
		// The notice's own id is not found in news_message.
		assertEquals(0, archived(id));

		// switched off: stored, no notification
		app.getSharedPreferences(SettingNotificationActivity.getSP_TABLE_NAME(), 0).edit()
				.putBoolean(SettingNotificationActivity.getCONTACT_KEY(), false).commit();
		// Idling first keeps the five-second spacing from being the reason no notification
		// appears.
		idle(5000);
		push("1", "0", "{'AppType':4,'Title':'Second','Content':'Again'}");
		Await.until(() -> systemMessage("Again"));
		idle(5000);
		// After another full gap the tray still shows the first notice, so the second one was
		// stored but never notified.
		assertEquals("Maintenance tonight", title(tray(NewsApplication.NOTIFY_ID_SYSTEM)));
	}

	@Test
	public void commentReplySetsRedDotAndOpensMyComments() {
		// The red-dot hook records "dot" each time it is called, so exactly one call is expected.
		app.setDotImpl(() -> arrived.add("dot"));
		push("1", "0", "{'AppType':5,'Summary':'Reply','Content':'Nice point'}");
		Await.until(() -> tray(NewsApplication.NOTIFY_ID_RECOMMENT) != null);
		assertEquals("Nice point", title(tray(NewsApplication.NOTIFY_ID_RECOMMENT)));
		assertEquals(MyCommentAndFavouriteActivity_new.class.getName(),
				opens(tray(NewsApplication.NOTIFY_ID_RECOMMENT)).getComponent().getClassName());
		assertEquals(Arrays.asList("dot"), arrived);
		// The red-dot flag is kept per user, under "recommentsreddot" followed by the user id.
		assertTrue(CustomShared.getIntance(app).getBoolean("recommentsreddot" + "U1"));
		Await.until(() -> systemMessage("Nice point"));
	}

	@Test
	public void commentOpensTheNewsAndRestrictedLikeStartsTheApp() {
		// AppType 6, a comment, is notified under NOTIFY_ID_COMMENT with Content as the title, and
		// opens NewsContentActivity.
		push("1", "0", "{'AppType':6,'BizId':'n5','Title':'Flood','PartId':'p1','FirstPartId':'c1','Content':'Ann commented'}");
		Await.until(() -> tray(NewsApplication.NOTIFY_ID_COMMENT) != null);
		assertEquals("Ann commented", title(tray(NewsApplication.NOTIFY_ID_COMMENT)));
		assertEquals(NewsContentActivity.class.getName(), opens(tray(NewsApplication.NOTIFY_ID_COMMENT)).getComponent().getClassName());

		// AppType 7, a like with a Gold list, opens InitAcitivity, the app's start screen, and is
		// also stored as a system message.
		push("1", "0", "{'AppType':7,'BizId':'n6','Title':'Gold','Content':'Bob likes it','Gold':'[\\'50\\']'}");
		Await.until(() -> tray(NewsApplication.NOTIFY_ID_PRAISE) != null);
		assertEquals(InitAcitivity.class.getName(), opens(tray(NewsApplication.NOTIFY_ID_PRAISE)).getComponent().getClassName());
		Await.until(() -> systemMessage("Bob likes it"));
	}

	@Test
	public void appPromotionLaunchesTheAppOrOpensItsDownload() {
		// This package is not installed, so the promotion opens an ACTION_VIEW of its DownLoadUrl.
		push("1", "0", "{'AppType':8,'Title':'Try Other','AndroidPackageName':'com.example.other','DownLoadUrl':'http://127.0.0.1:18080/other.apk'}");
		Await.until(() -> tray(NewsApplication.NOTIFY_ID_SAMEAPP) != null);
		Intent download = opens(tray(NewsApplication.NOTIFY_ID_SAMEAPP));
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1:18080/other.apk", download.getDataString());

		// The app's own package name is installed, so the same kind of promotion launches
		// InitAcitivity instead.
		push("1", "0", "{'AppType':8,'Title':'Open us','AndroidPackageName':'" + app.getPackageName() + "'}");
		Await.until(() -> "Open us".equals(title(tray(NewsApplication.NOTIFY_ID_SAMEAPP))));
		assertEquals(InitAcitivity.class.getName(), opens(tray(NewsApplication.NOTIFY_ID_SAMEAPP)).getComponent().getClassName());
	}

	@Test
	public void mergedCountsAreNotified() {
		// ProductType 5 pushes carry only a count. Second type 6 goes to the comment-merge
		// notification, 7 to the praise-merge one and 5 to the reply-merge one, and each count
		// appears in its title.
		push("5", "6", "{'Num':3}");
		push("5", "7", "{'Num':4}");
		push("5", "5", "{'Num':2}");
		// The reply-merge push is sent last, so the test waits for it before reading all three.
		Await.until(() -> tray(NewsApplication.NOTIFY_ID_RECOMMENTMERGE) != null);
		assertEquals("有3条新评论啦,赶快点击查看!", title(tray(NewsApplication.NOTIFY_ID_COMMENTMERGE)));
		assertEquals("有4条赞啦,赶快点击查看!", title(tray(NewsApplication.NOTIFY_ID_PRAISEMERGE)));
		assertEquals("有2条新评论啦,赶快点击查看!", title(tray(NewsApplication.NOTIFY_ID_RECOMMENTMERGE)));
		assertEquals(MyCommentAndFavouriteActivity_new.class.getName(),
				opens(tray(NewsApplication.NOTIFY_ID_RECOMMENTMERGE)).getComponent().getClassName());
		assertTrue(CustomShared.getIntance(app).getBoolean("recommentsreddot" + "U1"));
		Await.until(() -> systemMessage("有4条赞啦,赶快点击查看!"));
	}

	@Test
	public void notificationsOfOneKindComeEveryFiveSecondsNewestKept() {
		// Content fills the notification title, so each push is told apart by its %s text.
		String comment = "{'AppType':6,'BizId':'n8','Title':'T','Content':'%s'}";
		push("1", "0", String.format(comment, "first"));
		Await.until(() -> tray(NewsApplication.NOTIFY_ID_COMMENT) != null);
		String second = push("1", "0", String.format(comment, "second"));
		String third = push("1", "0", String.format(comment, "third"));
		// Second and third arrive within five seconds of first. Both are archived, but the tray
		// keeps first for now.
		Await.until(() -> archived(second) == 1 && archived(third) == 1);
		assertEquals("first", title(tray(NewsApplication.NOTIFY_ID_COMMENT)));
		// After 4900 ms nothing has changed. The next 100 ms brings third, the newest held
		// notification, so second is never shown. A further 5000 ms changes nothing, since nothing
		// is left waiting.
		idle(4900);
		assertEquals("first", title(tray(NewsApplication.NOTIFY_ID_COMMENT)));
		idle(100);
		assertEquals("third", title(tray(NewsApplication.NOTIFY_ID_COMMENT)));
		idle(5000);
		assertEquals("third", title(tray(NewsApplication.NOTIFY_ID_COMMENT)));
	}
}
