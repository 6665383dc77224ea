/*
 * Tests the app start against a local replacement server: the side effects of NewsApplication's
 * start and of the splash activity InitAcitivity. The server is started once for the class with a
 * JSON fixture holding accounts, users, ad configuration, faces and a paper with columns and news,
 * plus a generated PNG served as start.png. Tests that change a server table put the old value
 * back in a finally block, because the server is shared by every test in the class. The helpers
 * build the splash with Robolectric, move the main looper's clock forward by whole seconds, and
 * read the intents the splash starts and the shared preferences it writes. layoutType is public so
 * other home tests can switch the home layout in the same way.
 */
package com.jh.news.start.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.cache.FileCache;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.messagecenter.MessageReceiverService;
import com.jh.common.messagecenter.notification.unusedforlongtime.UnusedForLongTimeService;
import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.usercenter.activity.PersonalInfomationActivity;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.newui.HomeActivityGrid;
import com.jh.news.v4.newui.HomeActivityGridVertical;
import com.jh.squareinterface.entry.AppEnvironment;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;
import com.jh.testutil.LoginScreen;

import replacement.ReplacementServer;

/** The start: NewsApplication.onCreate and the splash InitAcitivity, against the server replacement. */
@RunWith(AppTestRunner.class)
public class StartTest {
	/**
	 * Key under which the gdtConfig and faces tables hold this app's entries; titleBar edits the
	 * faces entry under the same key.
	 */
	private static final String APP = "8a7b6c5d-0000-4000-8000-000000000001";
	/**
	 * Base of every URL in the fixture; tests assert stored URLs as HOST plus a file name, for
	 * example HOST + "bg.png".
	 */
	private static final String HOST = "http://127.0.0.1:18080/";
	/**
	 * Shared by all tests; tables changed by one test stay changed for the next unless restored.
	 */
	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The fixture is written with single quotes and every apostrophe becomes a double quote
		// before parsing, so no fixture value can contain an apostrophe. Member u2 belongs to
		// group g1 through userGroups, column c2 is limited to group g1, and the paper's owner is
		// u1, the creator account.
		server = ReplacementServer.start(("{'accounts':{'creator':{'Password':'pass11','UserId':'u1'},"
				+ "'member':{'Password':'pass22','UserId':'u2'}},"
				+ "'newsUsers':{'u1':{'UserId':'u1','UserName':'Zhang','Photo':'" + HOST + "u1.png'}},"
				+ "'gdtConfig':{'" + APP + "':{'GDTAppId':'gdt-1','AdPosConfig':[{'Key':0,'Value':'splash-1'},"
				+ "{'Key':2,'Value':'banner-1'}]}},"
				+ "'faces':{'" + APP + "':{'FaceStyle':3,'StartPageUrl':'" + HOST + "start.png'}},"
				+ "'paper':{'ModifyTime':5000,'owner':{'OwnerType':0,'OwnerId':'u1'},"
				+ "'userGroups':{'u2':[{'Id':'g1'}]},'appIcon':'" + HOST + "icon.png','background':'" + HOST + "bg.png',"
				+ "'columns':[{'PartId':'c1','PartName':'News','OrderStatus':1,'parts':[{'PartId':'p1','PartName':'Home','Order':1}]},"
				+ "{'PartId':'c2','PartName':'Members','OrderStatus':1,'Groups':['g1'],'parts':[]}],"
				+ "'news':{'p1':[{'NewsId':'a','Title':'A','CreatedDate':1000,'Html':'<p>A</p>'}]}}}").replace('\'', '"'));
		// the start image that the face names
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		// An 8 by 8 RGB image is encoded to PNG bytes in memory, so the test needs no image file
		// on disk.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// The handler answers each request for start.png with status 200, type image/png and those
		// bytes; the face's StartPageUrl points here.
		server.register("start.png", call -> call.bytes(200, "image/png", png.toByteArray()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Stands for an appId.xml with another layoutType (AppSystem keeps the file's values). */
	@SuppressWarnings("unchecked")
	public static void layoutType(String type) throws Exception {
		// Reading one key first loads appId.xml into AppSystem's private files map; without this
		// the map has no "appId.xml" entry and the put below would fail with a null pointer.
		AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType");
		// The map is reached by reflection because the field is private; putting a value there
		// changes what later reads of layoutType return.
		Field files = AppSystem.class.getDeclaredField("files");
		files.setAccessible(true);
		((Map<String, Map<String, String>>) files.get(AppSystem.getInstance())).get("appId.xml").put("layoutType", type);
	}

	private static NewsApplication app() {
		// The test runner installs NewsApplication as the application, so the cast holds.
		return (NewsApplication) RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs(String name) {
		// Mode 0 is Context.MODE_PRIVATE.
		return app().getSharedPreferences(name, 0);
	}

	private static InitAcitivity splash() {
		// setup drives the activity through create, start and resume, so the splash's countdown
		// and loads have already begun on return.
		return Robolectric.buildActivity(InitAcitivity.class).setup().get();
	}

	private static void seconds(int seconds) {
		// The main looper is paused under Robolectric; idleFor moves its clock forward and runs
		// every task that falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The next activity that activity started, or null. */
	private static Intent started(Activity activity) {
		// The started intent is removed from the shadow's queue, so a second call returns the next
		// one or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Lets the splash count down a second at a time until it opens a screen. */
	private static Intent home(InitAcitivity splash) {
		// At most ten one-second steps: it returns the first intent that shows up and fails if
		// none has appeared after ten seconds.
		for (int second = 0; second < 10; second++) {
			seconds(1);
			Intent intent = started(splash);
			if (intent != null) {
				return intent;
			}
		}
		throw new AssertionError("the splash opened nothing");
	}

	/** Logs in on the login screen; the login broadcast reaches the app's receivers. */
	private static void login(String account, String password, String userId) {
		LoginScreen.signIn(account, password);
		// The login service must now report the expected user id, which confirms the sign-in went
		// through.
		assertEquals(userId, ILoginService.getIntance().getLoginUserId());
	}

	/** Starts the splash; the level-one column ids that it stored once its column load ended. */
	private static List<String> loadedColumns() {
		// Clearing the flags first keeps a finish_firstParts left over from an earlier start from
		// ending the wait at once.
		SharedPreferences flags = prefs("startinitactivity");
		flags.edit().clear().commit();
		splash();
		Await.until(() -> flags.getBoolean("finish_firstParts", false));
		List<String> ids = new ArrayList<String>();
		// The ids come from the level-one column table that the splash's load filled, in the order
		// select returns them.
		for (SideiItemDto column : OneLevelColumnHelper.getInstance().select()) {
			ids.add(column.getPartId());
		}
		return ids;
	}

	@Test
	public void applicationStartsServicesReceiversAndHooks() {
		// Started services come out of the queue in start order: the message service first, then
		// the unused-for-long-time service.
		assertEquals(MessageReceiverService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(UnusedForLongTimeService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(PersonalInfomationActivity.class.getName(), AppEnvironment.settingActivity.getComponent().getClassName());
		// A fresh start has no logged-in user.
		assertFalse(AppEnvironment.userInfo.isLogin());

		// LogoutReceiver hears the login broadcast: the cached user goes, the message service restarts
		Object user = NewsApplication.getUser_2();
		// The broadcast is sent locally with the login action the app's receiver listens for.
		LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("com.jh.login.broadcast"));
		// The receiver restarts the service asynchronously, so the test waits until a start is
		// queued before taking it.
		Await.until(() -> shadowOf(app()).peekNextStartedService() != null);
		assertEquals(MessageReceiverService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// Compared by identity: the receiver has replaced the cached user object.
		assertTrue(user != NewsApplication.getUser_2());
	}

	@Test
	public void publicCallsOpenLoginOrHomeAndAnswerTheUser() {
		// An array lets the lambdas write results despite Java's effectively-final rule.
		String[] got = new String[3];
		app().getUserInfo((id, name, photo) -> {
			got[0] = id;
			got[1] = name;
			got[2] = photo;
		});
		// With nobody logged in, getUserInfo opens the login screen instead of calling back.
		assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

		// Cancelling the login opens the paper home; once showHome has run, a second cancel starts
		// nothing.
		app().notifyActivityCancel();
		assertEquals(HomePaperActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		app().showHome();
		app().notifyActivityCancel();
		assertNull(shadowOf(app()).getNextStartedActivity());

		// logged in: the profile comes from the server, then the callback hears it
		login("creator", "pass11", "u1");
		app().getUserInfo((id, name, photo) -> {
			got[0] = id;
			got[1] = name;
			got[2] = photo;
		});
		// The profile arrives asynchronously from the server, so the test waits for the id before
		// checking the name and photo.
		Await.until(() -> got[0] != null);
		assertEquals("Zhang", got[1]);
		assertEquals(HOST + "u1.png", got[2]);
		assertEquals("Zhang", AppEnvironment.userInfo.getUserName());

		// a user without a name is shown by the account, all but its first four characters hidden
		login("member", "pass22", "u2");
		// Worked example: the account "member" has six characters; the first four stay and the
		// other two become stars, giving "memb**".
		assertEquals("memb**", AppEnvironment.userInfo.getUserName());
	}

	@Test
	public void splashOpensTheHomeOfEachLayoutTypeOnce() throws Exception {
		// Each case pairs a layoutType value with the home class that the splash must open for it.
		Object[][] cases = { { "0", HomePaperActivity.class }, { "1", HomeActivityGrid.class },
				{ "2", HomeActivityGridVertical.class } };
		for (Object[] type : cases) {
			layoutType((String) type[0]);
			InitAcitivity splash = splash();
			assertEquals(((Class<?>) type[1]).getName(), home(splash).getComponent().getClassName());
			// Opening the home also finishes the splash.
			assertTrue(splash.isFinishing());
			// Ten more seconds start nothing, so the countdown opens the home only once.
			seconds(10);
			assertNull(started(splash));
		}
		// the grid homes' splash stores the app background
		Await.until(() -> prefs("shareappicon").contains("shareappbg9"));
		assertEquals(HOST + "bg.png", prefs("shareappicon").getString("shareappbg9", null));
	}

	@Test
	public void splashIsFullScreenCountsDownAndSkips() {
		InitAcitivity splash = splash();
		// The full-screen window flag bit is set.
		assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// Without a saved start image, the window background is the bundled loading drawable.
		assertEquals(R.drawable.activity_loading_first,
				shadowOf(shadowOf(splash.getWindow()).getBackgroundDrawable()).getCreatedFromResId());
		ImageView count = (ImageView) splash.findViewById(R.id.imgAdCount);
		// The countdown image starts hidden and appears after three seconds with drawable level 2.
		assertEquals(View.GONE, count.getVisibility());
		seconds(3);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals(2, count.getDrawable().getLevel());

		// Skip opens the home at once and finishes the splash; the running countdown opens nothing
		// later.
		splash.findViewById(R.id.btnSkip).performClick();
		assertEquals(HomePaperActivity.class.getName(), started(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
		seconds(10);
		assertNull(started(splash));
	}

	@Test
	public void splashCountdownWaitsWhilePaused() {
		// The controller is kept so the test can pause and resume the same splash.
		ActivityController<InitAcitivity> controller = Robolectric.buildActivity(InitAcitivity.class).setup();
		InitAcitivity splash = controller.get();
		// back from a short pause: one tick a second, so two seconds leave the counter hidden
		controller.pause().resume();
		seconds(2);
		assertEquals(View.GONE, splash.findViewById(R.id.imgAdCount).getVisibility());
		// While paused, ten seconds pass without opening anything; after resume the countdown goes
		// on and opens the home.
		controller.pause();
		seconds(10);
		assertNull(started(splash));
		controller.resume();
		assertEquals(HomePaperActivity.class.getName(), home(splash).getComponent().getClassName());
	}

	/** Native graphics, as the start command has them: the saved start image is decoded for real. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void splashLoadsColumnsLookAndAdConfiguration() {
		// Without a login only c1 loads; c2 is limited to group g1.
		assertEquals(List.of("c1"), loadedColumns());
		SharedPreferences flags = prefs("startinitactivity");
		// The parts step ends after the columns step, so its flag is awaited separately.
		Await.until(() -> flags.getBoolean("finish_secondParts", false));
		assertTrue(flags.getBoolean("isFirstPartsSuccess", false));
		assertTrue(flags.getBoolean("isSecondPartsSuccess", false));
		// Parts are stored per column; c1's first part is p1.
		assertEquals("p1", PartListDBHelper.getInstance().getPartListDTO("c1").getPartList().get(0).getPartId());

		// Ad configuration, share icon and face start image URL are saved asynchronously to three
		// preference files, so the test waits for all three.
		Await.until(() -> prefs("txad").contains("GDTAppId") && prefs("shareappicon").contains("shareappicon")
				&& prefs("FACEIMGURL").contains("appPackFaceStartImgUrl"));
		// AdPosConfig maps key 0 to StartAD and key 2 to BannerAD.
		assertEquals("splash-1", prefs("txad").getString("StartAD", null));
		assertEquals("banner-1", prefs("txad").getString("BannerAD", null));
		assertEquals("gdt-1", prefs("txad").getString("GDTAppId", null));
		assertEquals(HOST + "icon.png", prefs("shareappicon").getString("shareappicon", null));
		// The face's FaceStyle 3 becomes theme index 3.
		assertEquals(3, CommonUtils.getThemeIndex(app()));
		// The path is the file cache's local name for the start image URL; a non-empty file there
		// means the image was downloaded.
		String image = FileCache.getInstance(app()).getLocalFileAbsoluteName(HOST + "start.png", FileCache.FileEnum.IMAGE);
		assertTrue(new File(image).length() > 0);
		// the next start shows the saved start image
		assertTrue(shadowOf(splash().getWindow()).getBackgroundDrawable() instanceof BitmapDrawable);
	}

	/** Starts with the server's FaceStyle faceStyle: the home's title bar colour. */
	private static int titleBar(int faceStyle) {
		// FaceStyle is changed in the server table before the splash starts, and the test waits
		// until the app's theme index has taken the new value.
		server.table("faces").getAsJsonObject(APP).addProperty("FaceStyle", faceStyle);
		InitAcitivity splash = splash();
		Await.until(() -> CommonUtils.getThemeIndex(app()) == faceStyle);
		Intent home = home(splash);
		// The home is built from the intent the splash produced, so its title bar uses the theme
		// that was just stored.
		View bar = Robolectric.buildActivity(HomePaperActivity.class, home).setup().get().findViewById(R.id.home_title);
		return ((ColorDrawable) bar.getBackground()).getColor();
	}

	@Test
	public void serversFaceStyleColoursTheHomesTitleBar() {
		try {
			// FaceStyle 3 gives 0xFF1565C0 and FaceStyle 1 gives 0xFFC62828.
			assertEquals(0xFF1565C0, titleBar(3));
			assertEquals(0xFFC62828, titleBar(1));
		} finally {
			// Restores the fixture's FaceStyle 3 for later tests even when an assertion fails.
			server.table("faces").getAsJsonObject(APP).addProperty("FaceStyle", 3);
		}
	}

	@Test
	public void loggedInUsersLoadTheirGroupsColumnsOrAllAsCreator() {
		// a member of group g1 sees its column; the creator (in no group) sees all
		login("member", "pass22", "u2");
		// Member u2, who is in g1, sees c2 as well as c1.
		assertEquals(List.of("c1", "c2"), loadedColumns());
		login("creator", "pass11", "u1");
		assertEquals(List.of("c1", "c2"), loadedColumns());
	}

	@Test
	public void failedColumnLoadMarksTheStepEndedNotSucceeded() {
		// The removed array is kept so the finally block can put it back.
		JsonElement columns = server.table("paper").remove("columns");
		try {
			loadedColumns();
			SharedPreferences flags = prefs("startinitactivity");
			// true is the default here, so reading false proves the flag was stored as false, not
			// just left absent.
			assertFalse(flags.getBoolean("isFirstPartsSuccess", true));
			assertFalse(flags.getBoolean("isSecondPartsSuccess", true));
			assertFalse(flags.getBoolean("finish_secondParts", true));
		} finally {
			server.table("paper").add("columns", columns);
		}
	}

	@Test
	public void storedAdIdRunsTheGdtSplashAd() {
		// Lines that the ad code prints go to standard output; the test captures them to see
		// whether the splash ad ran.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			splash();
			// The first start has no stored StartAD and prints no SplashAD line; it only saves the
			// ad id.
			Await.until(() -> prefs("txad").contains("StartAD"));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(printed.toString().contains("SplashAD"));

			InitAcitivity next = splash();
			shadowOf(Looper.getMainLooper()).idle();
			// The next start runs the splash ad, which reports onNoAD, and the countdown still
			// opens the home.
			assertTrue(printed.toString().contains("SplashAD onNoAD"));
			assertEquals(HomePaperActivity.class.getName(), home(next).getComponent().getClassName());
		} finally {
			// Standard output is restored even if an assertion fails.
			System.setOut(out);
		}
	}
}
