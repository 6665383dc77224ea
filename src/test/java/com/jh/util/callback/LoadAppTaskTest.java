/*
 * Runs the page's app-loading calls against a local ReplacementServer. It checks that a download
 * ends in the system package installer, that the installer gets the served bytes through a content
 * URI, and that repeated, unknown or foreign-host loads are handled. Each test opens
 * NormalWebActivity on the apps page and calls a JS object by name, or fires its download
 * listener. It then waits in installerGets until the installer intent appears.
 */
package com.jh.util.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.DownloadListener;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.Md5Util;
import com.jh.common.cache.FileCache;
import com.jh.normalwebcomponent.NormalWebActivity;
import com.jh.normalwebcomponent.NormalWebActivityTest;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;

import replacement.ReplacementServer;

@RunWith(AppTestRunner.class)
public class LoadAppTaskTest {
	/**
	 * One server, started once for the class and shared by every test.
	 */
	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// App a1 serves version 3.0. The second id is the one pageUpdatesTheAppItself expects
		// AppSystem.getAppId to give, and it serves version 2.1.
		server = ReplacementServer.start("{\"apps\":{\"a1\":{\"Version\":\"3.0\",\"Apk\":\"package of a1\"},"
				+ "\"" + "8a7b6c5d-0000-4000-8000-000000000001" + "\":{\"Version\":\"2.1\",\"Apk\":\"news 2.1\"}}}");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Waits for the installer that the download opens and checks the package it is given. */
	private static void installerGets(NormalWebActivity activity, String appId, String content) throws Exception {
		// A one-slot array lets the lambda keep the intent it takes. getNextStartedActivity
		// removes it, so it can be read only once.
		Intent[] started = new Intent[1];
		Await.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		String url = "http://127.0.0.1:18080/App/DownloadApk?appId=" + appId;
		// The package is stored under the MD5 of its download URL plus ".apk". The URL built above
		// must therefore match the one the server hands out character for character.
		File apk = new File(FileCache.getInstance(activity).createOtherFile(Md5Util.getMD5Str(url) + ".apk"));
		assertEquals(content, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		assertEquals("content://com.jh.news.apkfiles/" + apk.getName(), started[0].getData().toString());
	}

	@Test
	public void pageDownloadsAnAppAndOpensTheInstaller() throws Exception {
		NormalWebActivity activity = NormalWebActivityTest.open("http://127.0.0.1:18080/Mobile/Apps");
		NormalWebActivityTest.call(activity, "LoadApp", "loadApp", "a1");
		// a second tap while it downloads is only told so
		NormalWebActivityTest.call(activity, "LoadApp", "loadApp", "a1");
		Toast busy = ShadowToast.getLatestToast();
		assertEquals("正在下载", ((TextView) busy.getView()).getText().toString());
		installerGets(activity, "a1", "package of a1");
	}

	@Test
	public void unknownAppIsReportedAndAnotherCanBeLoaded() throws Exception {
		NormalWebActivity activity = NormalWebActivityTest.open("http://127.0.0.1:18080/Mobile/Apps");
		NormalWebActivityTest.call(activity, "LoadApp", "loadApp", "nope");
		Await.until(() -> "应用不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Only a toast is shown, and no installer starts.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// After the failure, a new load of a1 must still go through.
		NormalWebActivityTest.call(activity, "LoadApp", "loadApp", "a1");
		installerGets(activity, "a1", "package of a1");
	}

	@Test
	public void pageLinksInstallOnlyPackagesFromTheAppsAddresses() throws Exception {
		NormalWebActivity activity = NormalWebActivityTest.open("http://127.0.0.1:18080/Mobile/Apps");
		DownloadListener links = shadowOf(NormalWebActivityTest.web(activity)).getDownloadListener();
		NotificationManager notices = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		String apk = "application/vnd.android.package-archive";
		links.onDownloadStart("http://localhost:18080/App/DownloadApk?appId=a1", "", "", apk, 13);
		assertEquals(0, shadowOf(notices).size());
		links.onDownloadStart("http://127.0.0.1:18080/App/DownloadApk?appId=a1", "", "", apk, 13);
		installerGets(activity, "a1", "package of a1");
	}

	@Test
	public void pageUpdatesTheAppItself() throws Exception {
		NormalWebActivity activity = NormalWebActivityTest.open("http://127.0.0.1:18080/Mobile/Apps");
		NormalWebActivityTest.call(activity, "UpdateApp", "update");
		// The app's own id maps to version 2.1 on the server, so the update installs "news 2.1".
		installerGets(activity, AppSystem.getInstance().getAppId(), "news 2.1");
	}
}
