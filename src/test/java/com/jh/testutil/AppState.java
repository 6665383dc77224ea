package com.jh.testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Map;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.socketc.jni_socket_api;

/**
 * The app's process-wide state between two tests, run by AppTestRunner: a test's background work
 * ends in that test (its callbacks run there, not in the next test), and the singletons and static
 * fields that hold an application's context, data, listeners or screens are cleared once the
 * application has ended, so that the next test's application builds them anew.
 */
public class AppState {
	/** class#field: static fields that hold an application's context, data or listeners. */
	private static final String[] STATICS = { "com.jh.common.bean.ContextDTO#instance",
			"com.jh.eventControler.EventControler#instance",
			"android.support.v4.content.LocalBroadcastManager#mInstance",
			"com.jh.component.Configuration#instance",
			"com.jh.common.cache.FileCache#instance", "com.jh.common.image.ImageLoader#instance",
			"com.jh.common.login.ILoginService#instance", "com.jh.common.login.LoginManager#instance",
			"com.jh.common.login.SharedPreferencesUtil#instance", "com.jh.common.upload.UpLoadService#instance",
			"com.jh.common.collect.DBCollectOperation#instance", "com.jh.net.db.SwitchIpDBHelper#instance",
			"com.jh.news.com.utils.NewsApplication#mUser", "com.jh.news.com.utils.ShowApprovalAlert#dialog",
			"com.jh.news.v4.HomePaperActivity#baseFragment", "com.jh.news.v4.HomePaperActivity#menuFragment",
			"com.jh.news.v4.HomePaperActivity#mSlidingMenu", "com.jh.news.v4.HomePaperActivity#notificationPartID",
			"com.jh.news.v4.PartListDBHelper#mInstance", "com.jh.news.v4.PartListDBHelper#db",
			"com.jh.news.imageandtest.db.OneLevelColumnHelper#mInstance",
			"com.jh.news.imageandtest.db.TwoLevelFirstInSP#mInstance",
			"com.jh.news.v4.ReceiveNewsDBHelper#mInstance", "com.jh.news.v4.HomeSharedPrefreshUtil#mInstance",
			"com.jh.news.v4.newui.CustomShared#mInstance", "com.jh.news.v4.newui.RedPointManagement#mInstance",
			"com.jh.news.news.db.NewsFavouriteDBHelper#mInstance", "com.jh.news.more.db.NewsMessageDBHelper#instance",
			"com.jh.news.disclose.model.db.RevelationDBHelper#instance",
			"com.jh.news.forum.callback.ForumSendCommentListenerManager#instance",
			"com.jh.turnview.db.TurnNewsDBHelper#instance", "com.jh.turnview.util.SharedPrefreshUtil#instance",
			"com.jh.utils.WebSpUtil#instance",
			// last: the class set-up of the classes above may use them
			"com.jh.component.getImpl.ImplerControl#instance", "com.jh.common.app.application.AppSystem#instance" };

	/**
	 * Runs the main looper until no thread runs the app's code (or is about to) and nothing is due
	 * on the looper. Not waited for: the message center's receiving task and the stand-in socket's
	 * reader, which wait for ever by design.
	 */
	public static void settle() {
		// Bounded at 30 s so that endless work fails the test, naming the thread and frame,
		// instead of hanging the run.
		long end = System.currentTimeMillis() + 30000;
		String busy;
		// Both are looped on: idling can start background work, and background work can post to
		// the looper.
		while ((busy = busy()) != null || !shadowOf(Looper.getMainLooper()).isIdle()) {
			if (System.currentTimeMillis() > end) {
				fail("the app's work did not end: " + busy);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}

	/**
	 * Ends the new application's start before the test, as it is long over on a device before the
	 * user acts: its thread restores the stored sign-in (the first use of ILoginService, which a
	 * test's own sign-in must come after; done here if the thread has not got to it yet) and opens
	 * the message center.
	 */
	public static void started() {
		// Makes the first use of ILoginService here, before the test's own sign-in, in case the
		// start thread has not yet done it.
		ILoginService.getIntance();
		long end = System.currentTimeMillis() + 30000;
		String busy;
		// Only other threads are awaited; work due on the main looper is left to the test.
		while ((busy = busy()) != null) {
			if (System.currentTimeMillis() > end) {
				fail("the application's start did not end: " + busy);
			}
			Thread.yield();
		}
	}

	/**
	 * Describes the first other thread that runs, or is about to run, the app's code; null if
	 * there is none.
	 */
	private static String busy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread()) {
				continue;
			}
			ThreadGroup group = thread.getKey().getThreadGroup();
			if (thread.getValue().length == 0 && thread.getKey().getState() == Thread.State.RUNNABLE
					&& group != null && !group.getName().equals("system")
					&& !thread.getKey().getName().equals("RenderThread")) {
				// started, and not yet running: the app's start or a task's worker, about to (not
				// the native graphics' RenderThread, which runs no Java)
				return thread.getKey().getName() + " before it runs";
			}
			String app = null;
			for (StackTraceElement frame : thread.getValue()) {
				String type = frame.getClassName();
				// && binds before ||: a thread that is waiting inside a SocketApi inner class, or
				// that is in jni_socket_api.read, never counts as busy, even with app frames
				// above.
				if (thread.getKey().getState() == Thread.State.WAITING && type.startsWith(SocketApi.class.getName() + "$")
						|| type.equals(jni_socket_api.class.getName()) && frame.getMethodName().equals("read")) {
					app = null;
					break;
				}
				// Names the top-most app frame; frames of this test utility never count.
				if (app == null && type.startsWith("com.jh.") && !type.startsWith("com.jh.testutil.")) {
					app = thread.getKey().getName() + " at " + frame;
				}
			}
			if (app != null) {
				return app;
			}
		}
		return null;
	}

	/** Clears the process-wide state, the application having ended. */
	public static void reset() throws ReflectiveOperationException {
		// the message center's two sockets, each signed in for a user of the test that opened it
		for (String name : new String[] { "instance", "ccpInstance" }) {
			Field field = SocketApi.class.getDeclaredField(name);
			field.setAccessible(true);
			SocketApi socket = (SocketApi) field.get(null);
			// Closed and its receiving stopped before the field is cleared, so it is not left open
			// once nothing refers to it.
			if (socket != null) {
				socket.closeSocket();
				socket.stopReceive();
				field.set(null, null);
			}
		}
		for (String name : STATICS) {
			String[] at = name.split("#");
			// forName with false does not run the class's static initializer at lookup.
			Field field = Class.forName(at[0], false, AppState.class.getClassLoader()).getDeclaredField(at[1]);
			field.setAccessible(true);
			// An open helper is closed before it is dropped, so the next test's helper opens the
			// database anew.
			if (field.get(null) instanceof SQLiteOpenHelper) {
				((SQLiteOpenHelper) field.get(null)).close();
			}
			field.set(null, null);
		}
		set("com.jh.common.bean.ContextDTO", "userId", "");
		set("com.jh.common.bean.ContextDTO", "sessionId", "");
		set("com.jh.news.com.utils.ShowApprovalAlert", "hasShow", -1);
		set("com.jh.common.app.util.CommonUtils", "themeIndex", 0);
		set("com.jh.news.com.utils.Configure", "isHeaderRefreshBoolean", false);
		set("com.jh.news.com.utils.Configure", "hotSpotVisible", true);
		set("com.jh.news.com.utils.Configure", "isQieHuan", false);
		set("com.jh.news.forum.ui.ForumFragment", "hasShowHeyDialog", false);
		set("com.jh.news.imageandtest.activity.SlidiTemType_ListFragment", "hasShowHeyDialog", false);
	}

	private static void set(String type, String name, Object value) throws ReflectiveOperationException {
		// Assigns a static field by name, private ones included.
		Field field = Class.forName(type, false, AppState.class.getClassLoader()).getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
