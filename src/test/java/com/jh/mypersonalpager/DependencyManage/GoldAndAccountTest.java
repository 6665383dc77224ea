/*
 * Checks three Robolectric-built screens. First, the gold component's no-user-earn task delivers
 * one empty list, its setCallback returns null and hasGold is true. Next, after a login against a
 * ReplacementServer seeded with one account, the account manager starts AccountActivity, whose
 * first content view shows that account, and shows the signed-out text once the login tag is
 * cleared. Last, MainActivity puts a single child under its content view and gives its options
 * menu a first item titled 设置.
 */
package com.jh.mypersonalpager.DependencyManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.common.login.ILoginService;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.mypersonalpagerinterface.MainActivity;
import com.jh.normalwebcomponent.NormalWebActivityTest;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;

import replacement.ReplacementServer;
import standin.AccountActivity;

@RunWith(AppTestRunner.class)
public class GoldAndAccountTest {

	@Test
	public void goldComponentPaysNothing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<List<String>> answers = new ArrayList<List<String>>();
		// answers::add records each list the task hands back, so the test can count deliveries and
		// inspect the first one.
		BaseTask task = GoldReflection.newInstanceGetNoUserEarnTask(activity, answers::add);
		GoldReflection.executeExecGetNoUserEarnTask(activity, false, task);
		// The task answers asynchronously, so the test blocks until exactly one answer has been
		// recorded before reading it.
		Await.until(() -> answers.size() == 1);
		assertTrue(answers.get(0).isEmpty());
		assertNull(GoldReflection.executeSetCallback(activity, dto -> {
		}));
		assertTrue(GoldReflection.hasGold());
	}

	@Test
	public void accountPageShowsTheSignedInAccount() throws Exception {
		// The server holds a single account whose password matches the login below. It is stopped
		// in finally, right after the login, so the rest of the test runs on the state the login
		// left behind.
		ReplacementServer server = ReplacementServer
				.start("{\"accounts\":{\"13800000000\":{\"Password\":\"123456\",\"UserId\":\"u1\"}}}");
		try {
			ILoginService.getIntance().login(NormalWebActivityTest.app(), "13800000000", "123456");
		} finally {
			server.stop();
		}
		// The page is built twice from the same intent: with the tag set true it shows the
		// account, and after the tag is set false it shows the signed-out text.
		SharedPreferencesUtil.getInstance().saveLoginTag(true);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AccountManagerReflection.gotoAccountManager(host);
		// gotoAccountManager only starts an activity. The shadow hands back that intent, so the
		// page can be built from it and its target class can be checked.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
		// The page's first child under android.R.id.content is taken to be the TextView that holds
		// the account text.
		TextView text = (TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("当前账户：13800000000", text.getText().toString());
		SharedPreferencesUtil.getInstance().saveLoginTag(false);
		page = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
		text = (TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("未登录", text.getText().toString());
	}

	@Test
	public void mainActivityShowsItsLayoutAndMenu() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A RoboMenu is passed to onCreateOptionsMenu directly, so the items the activity adds can
		// be read back.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
		assertEquals("设置", menu.getItem(0).getTitle().toString());
	}
}
