/*
 * Drives the login, password-change, registration-captcha and session flows under Robolectric
 * against a ReplacementServer started with three accounts and news profiles for two of them.
 * Screens are built and clicked directly. Toasts are read after idling the main looper, or awaited
 * when the answer needs a server round trip. Background work such as ChangePasswordTask runs on
 * the shared ConcurrenceExcutor. Assertions check the app side through SharedPreferencesUtil,
 * ILoginService and ContextDTO, and the server side by reading its live JSON state.
 */
package com.jh.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.common.collect.CollectService;
import com.jh.common.collect.DBCollectOperation;
import com.jh.common.regisiter.RegistWithCaptchaActivity;
import com.jh.common.utils.SettingConfigDao;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.usercenter.activity.PersonalInfomationActivity;
import com.jh.squareinterface.entry.AppEnvironment;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;
import com.jh.testutil.LoginScreen;
import com.pelmedor.commonlib.R;

import replacement.ReplacementServer;

@RunWith(AppTestRunner.class)
public class LoginTest {
	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The passwords here are what the tests type; the third account has no news profile and is
		// used only by the expired-session test.
		server = ReplacementServer.start("{\"accounts\":{"
				+ "\"13800000000\":{\"Password\":\"123456\",\"UserId\":\"u1\"},"
				+ "\"13900000000\":{\"Password\":\"abcdef\",\"UserId\":\"u2\"},"
				+ "\"13700000000\":{\"Password\":\"pass777\",\"UserId\":\"u3\"}},"
				+ "\"newsUsers\":{\"u1\":{\"UserId\":\"u1\",\"UserName\":\"Li\",\"Personalized\":\"Hi\"},"
				+ "\"u2\":{\"UserId\":\"u2\",\"UserName\":\"Wang\",\"Personalized\":\"Morning\"}}}");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * setup takes the activity through create, start and resume, so its views exist and are
	 * already filled from saved preferences.
	 */
	private static LoginActivity loginScreen(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/**
	 * Sets both fields and taps the login button; the outcome shows up later as a toast or a
	 * finishing activity.
	 */
	private static void type(LoginActivity activity, String account, String password) {
		((EditText) activity.findViewById(R.id.load_account)).setText(account);
		((EditText) activity.findViewById(R.id.load_password)).setText(password);
		activity.findViewById(R.id.load_buttong).performClick();
	}

	private static String toast() {
		// Idling runs queued main-thread work, so toasts posted from click handlers are shown
		// before the latest one is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next started service of type, past those that the app starts as well (message center, reminders). */
	private static Intent nextStartedService(Class<?> type) {
		// Each call consumes one recorded start, so services skipped here are no longer seen
		// later; null comes back once none matches.
		Intent service = shadowOf(app()).getNextStartedService();
		while (service != null && !type.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(app()).getNextStartedService();
		}
		return service;
	}

	private static void change(String oldPassword, String newPassword, String confirm) {
		// Counting toasts before the task lets the wait end on this task's own toast, even when
		// its text equals the previous one.
		int shown = ShadowToast.shownToastCount();
		ConcurrenceExcutor.getInstance().addTask(new ChangePasswordTask(app(), oldPassword, newPassword, confirm));
		Await.until(() -> ShadowToast.shownToastCount() > shown);
	}

	@Test
	public void loginSavesStateAndCloses() {
		LoginScreen.tasks(2);
		LoginActivity activity = loginScreen(new Intent());
		((CheckBox) activity.findViewById(R.id.logincheckbox)).setChecked(true);
		type(activity, "13800000000", "123456");
		// Login goes through the server, so the test waits for the screen to close instead of
		// checking right away.
		Await.until(activity::isFinishing);
		assertEquals(2000, shadowOf(activity).getResultCode());
		assertEquals("登录成功", toast());
		assertEquals("13800000000", SharedPreferencesUtil.getInstance().getAccount());
		assertEquals("123456", SharedPreferencesUtil.getInstance().getPassword());
		// The checked remember box is what the saved password and the remember setting true depend
		// on.
		assertTrue(ILoginService.getIntance().isUserLogin());
		assertEquals("u1", ILoginService.getIntance().getLoginUserId());
		assertTrue(LoginActivity.validLogin(activity));
		assertTrue(new SettingConfigDao(app()).getRememberPass());
		// The session the client now uses must be one the server handed out and still keeps.
		JsonObject sessions = server.state.getAsJsonObject("sessions");
		assertTrue(sessions.has(ContextDTO.getCurrentSessionId()));

		// the next screen is filled with the saved account and the remembered password
		LoginActivity next = loginScreen(new Intent());
		assertEquals("13800000000", ((EditText) next.findViewById(R.id.load_account)).getText().toString());
		assertEquals("123456", ((EditText) next.findViewById(R.id.load_password)).getText().toString());
	}

	@Test
	public void loginRefusesWrongPasswordAndBadInput() {
		LoginScreen.tasks(2);
		LoginActivity activity = loginScreen(new Intent());
		type(activity, "13800000000", "654321");
		// The server refuses the wrong password, so its toast is awaited; the input checks below
		// are answered locally after one idle.
		Await.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertFalse(ILoginService.getIntance().isUserLogin());

		type(activity, "", "123456");
		assertEquals("请先输入账号", toast());
		type(activity, "13800000000", "");
		assertEquals("密码不能为空", toast());
		// Lengths 5 and 17 fall just outside the accepted 6 to 16 characters, and each gets its
		// own toast.
		type(activity, "13800000000", "12345");
		assertEquals("密码不能少于6位", toast());
		type(activity, "13800000000", "12345678901234567");
		assertEquals("密码不能多于16位", toast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loginScreenOpensRegisterAndForgetPassword() {
		// Called with the application, which has no task of its own, validLogin reports false
		// while nobody is signed in and starts the login screen with NEW_TASK.
		assertFalse(LoginActivity.validLogin(app()));
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// asked for a result, it opens in the caller's task, so that the caller gets the result
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		LoginActivity.startLoginForResult(caller, 7);
		ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(7, forResult.requestCode);
		assertEquals(0, forResult.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		// Remember-password is not switched on in this test, so only the account is filled in and
		// the password field stays empty.
		SharedPreferencesUtil.getInstance().saveAccount("13800000000");
		SharedPreferencesUtil.getInstance().savePassword("123456");
		LoginActivity activity = loginScreen(new Intent());
		assertEquals("13800000000", ((EditText) activity.findViewById(R.id.load_account)).getText().toString());
		assertEquals("", ((EditText) activity.findViewById(R.id.load_password)).getText().toString());
		// The title bar's confirm button opens registration and the forget-password link opens
		// password recovery.
		activity.findViewById(R.id.menu_config_confirm).performClick();
		assertEquals(RegistWithCaptchaActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.forget_password).performClick();
		assertEquals(FindPasswordActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backKeyRules() {
		// forcelogin makes the screen refuse to close: the title-bar back button only shows a
		// toast.
		LoginActivity forced = loginScreen(new Intent().putExtra("forcelogin", true));
		forced.findViewById(R.id.menu_config_back).performClick();
		assertEquals("请先登录", toast());
		assertFalse(forced.isFinishing());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// The back key needs two presses: the first only warns, the second kills the process.
		assertTrue(forced.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		assertEquals("请先登录，再按一次返回键退出", toast());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(forced.onKeyUp(KeyEvent.KEYCODE_BACK, back));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// not forced, the login screen alone in its task: back opens the app's start screen
		ComponentName launcher = new ComponentName(app(), "com.jh.news.Start");
		// A launcher activity is registered so that the intent for the app's start screen resolves
		// under Robolectric.
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
		LoginScreen.tasks(1);
		LoginActivity alone = loginScreen(new Intent());
		alone.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertEquals(launcher, shadowOf(alone).getNextStartedActivity().getComponent());
	}

	@Test
	public void changePasswordChecksInputThenChangesAndLogsInAgain() {
		LoginScreen.signIn("13900000000", "abcdef");
		// Each of the four bad inputs is refused with its own toast and leaves the server's
		// password unchanged; "new" has three characters, below the six required.
		change("", "newpass1", "newpass1");
		assertEquals("请输入6-16位的当前密码", ShadowToast.getTextOfLatestToast());
		change("abcdeg", "newpass1", "newpass1");
		assertEquals("当前密码不正确", ShadowToast.getTextOfLatestToast());
		change("abcdef", "new", "new");
		assertEquals("请输入6-16位的新密码", ShadowToast.getTextOfLatestToast());
		change("abcdef", "newpass1", "newpass2");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("abcdef", account("13900000000").get("Password").getAsString());

		// A successful change signs in again, so the session id must differ from this one.
		String oldSession = ContextDTO.getCurrentSessionId();
		change("abcdef", "newpass1", "newpass1");
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass1", account("13900000000").get("Password").getAsString());
		assertEquals("newpass1", ILoginService.getIntance().getPassword());
		assertNotEquals(oldSession, ContextDTO.getCurrentSessionId());

		// the login screen, password remembered, is filled with the new password, which signs in
		new SettingConfigDao(app()).saveRememberPass(true);
		LoginScreen.tasks(2);
		LoginActivity screen = loginScreen(new Intent());
		assertEquals("newpass1", ((EditText) screen.findViewById(R.id.load_password)).getText().toString());
		screen.findViewById(R.id.load_buttong).performClick();
		Await.until(screen::isFinishing);
	}

	@Test
	public void screenSignInTellsTheAppOnceAndThePersonalPageShowsTheUser() {
		// A one-element array lets the anonymous receiver count broadcasts.
		int[] heard = new int[1];
		LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard[0]++;
			}
		}, new IntentFilter(LoginActivity.LOGIN_BROADCAST));
		LoginScreen.signIn("13800000000", "123456");
		Await.until(() -> "Li".equals(AppEnvironment.userInfo.getUserName()));
		LoginScreen.signIn("13900000000", "abcdef");
		Await.until(() -> "Wang".equals(AppEnvironment.userInfo.getUserName()));
		// Two sign-ins give exactly two broadcasts, one per sign-in.
		assertEquals(2, heard[0]);
		String[] got = new String[1];
		((NewsApplication) app()).getUserInfo((id, name, photo) -> got[0] = id);
		assertEquals("u2", got[0]);

		// The personal page is opened with the intent in AppEnvironment.settingActivity. It is
		// expected to show u2's server profile, name then personalized text, as the first two
		// children of its root view.
		Activity page = Robolectric.buildActivity(PersonalInfomationActivity.class, AppEnvironment.settingActivity).setup().get();
		ViewGroup shown = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Wang", ((TextView) shown.getChildAt(0)).getText().toString());
		assertEquals("Morning", ((TextView) shown.getChildAt(1)).getText().toString());
	}

	/**
	 * Reads the server's live JSON, so password changes made through the app show up here.
	 */
	private static JsonObject account(String account) {
		return server.state.getAsJsonObject("accounts").getAsJsonObject(account);
	}

	@Test
	public void expiredSessionOpensLoginAgain() {
		LoginScreen.signIn("13700000000", "pass777");
		assertTrue(ILoginService.getIntance().isUserLogin());
		JsonObject sessions = server.state.getAsJsonObject("sessions");
		// Setting Expires to 0 on every server session makes the next call meet an expired
		// session.
		for (String id : sessions.keySet()) {
			sessions.getAsJsonObject(id).addProperty("Expires", 0);
		}
		ConcurrenceExcutor.getInstance().addTask(new ChangePasswordTask(app(), "pass777", "newpass1", "newpass1"));
		// run the main thread's tasks one by one up to the session handler's
		Intent started;
		// Ten seconds of wall time bound the loop, since main-thread tasks are posted from the
		// worker thread and may not be queued yet.
		long end = System.currentTimeMillis() + 10000;
		while ((started = shadowOf(app()).getNextStartedActivity()) == null) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// runOneTask is called only when work is queued, so the loop spins until the
			// background call posts something.
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("您的账号已在别处登录，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(ILoginService.getIntance().isUserLogin());
		// The task fails on the expired session, so the old password is still on the server.
		assertEquals("pass777", account("13700000000").get("Password").getAsString());
	}

	@Test
	public void loginRecordIsUploadedAndDeleted() {
		LoginScreen.signIn("13800000000", "123456");
		// Signing in starts the collect service for a login record, which is also kept in the
		// local database until uploaded.
		Intent service = nextStartedService(CollectService.class);
		assertEquals(DBCollectOperation.UploadInfoType.login, service.getSerializableExtra("infoType"));
		assertEquals(1, DBCollectOperation.getInstance(app()).getLoginList().size());
		// Running the service by hand uploads the record and then deletes it locally; the server
		// keeps it under behaviour/BehaviourSessions.
		Robolectric.buildService(CollectService.class, service).create().startCommand(0, 1);
		Await.until(() -> DBCollectOperation.getInstance(app()).getLoginList().isEmpty());
		JsonElement sent = server.state.getAsJsonObject("behaviour").getAsJsonArray("BehaviourSessions").get(0);
		assertEquals("u1", sent.getAsJsonObject().get("UserId").getAsString());
		assertEquals(1, sent.getAsJsonObject().get("SessionType").getAsInt());
		// Once the upload is done, the first-login flag is cleared.
		assertFalse(SharedPreferencesUtil.getInstance().getFirstLogin());
	}

	@Test
	public void registerCaptchaIsCheckedBeforeTheSmsCode() {
		RegistWithCaptchaActivity activity = Robolectric.buildActivity(RegistWithCaptchaActivity.class).setup().get();
		ImageView picture = (ImageView) activity.findViewById(com.jh.news.R.id.captcha_image);
		Await.until(() -> picture.getDrawable() != null);
		// The picture comes from the server, which keeps exactly one pending captcha code; the
		// test reads that code straight from server state.
		assertEquals(100, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		Drawable first = picture.getDrawable();
		JsonObject captchas = server.state.getAsJsonObject("captchas");
		String code = captchas.get(captchas.keySet().iterator().next()).getAsString();
		EditText phone = (EditText) activity.findViewById(com.jh.news.R.id.captcha_phone);
		phone.setText("13600000000");
		EditText codeEdit = (EditText) activity.findViewById(com.jh.news.R.id.captcha_code);
		// Picks a code that is sure to be wrong: if the server's code is 0000 the test types 1111,
		// otherwise 0000.
		codeEdit.setText(code.equals("0000") ? "1111" : "0000");
		activity.findViewById(com.jh.news.R.id.captcha_send).performClick();
		Await.until(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong captcha makes the server replace its code, still one entry but a different
		// value, and no SMS code is issued.
		Await.until(() -> captchas.size() == 1
				&& !code.equals(captchas.get(captchas.keySet().iterator().next()).getAsString()));
		assertNull(server.state.getAsJsonObject("authCodes"));

		// the right code (of the new picture) for a number that isn't a phone's: refused too
		Await.until(() -> picture.getDrawable() != first);
		Drawable second = picture.getDrawable();
		phone.setText("abc-12");
		codeEdit.setText(captchas.get(captchas.keySet().iterator().next()).getAsString());
		activity.findViewById(com.jh.news.R.id.captcha_send).performClick();
		// Even with the right code, a malformed number is refused, the picture reloads again and
		// no SMS code is stored.
		Await.until(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()) && picture.getDrawable() != second);
		assertNull(server.state.getAsJsonObject("authCodes"));

		phone.setText("13600000000");
		codeEdit.setText(captchas.get(captchas.keySet().iterator().next()).getAsString());
		activity.findViewById(com.jh.news.R.id.captcha_send).performClick();
		Await.until(() -> "验证码已发送至13600000000".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.state.getAsJsonObject("authCodes").has("13600000000"));

		// Password recovery reuses the captcha screen with its own title and loads its own
		// picture.
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		assertEquals("找回密码", ((TextView) find.findViewById(com.jh.news.R.id.captcha_title)).getText().toString());
		ImageView findPicture = (ImageView) find.findViewById(com.jh.news.R.id.captcha_image);
		Await.until(() -> findPicture.getDrawable() != null);
	}
}
