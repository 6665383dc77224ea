/*
 * Exercises the app's task executor, asset configuration and HTTP client against a local
 * ReplacementServer that lives for the whole class. Recorder tasks add lifecycle entries to a
 * shared synchronized log from the executor's thread. The tests wait on that log with Await, then
 * use ends to check which entries appeared and in what order.
 */
package com.jh.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;

import replacement.ReplacementServer;

@RunWith(AppTestRunner.class)
public class FoundationTest {
	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ReplacementServer.start("{}");
		// Echo answers the request body unchanged and also sets a cookie built from the body's
		// text field, so posting {"text":"abc"} yields the header code=abc that the HTTP test
		// reads back.
		server.register("Echo", call -> {
			call.exchange.getResponseHeaders().add("Set-Cookie", "code=" + call.string("text"));
			call.json(call.body);
		});
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Task that logs each lifecycle callback as name:stage, so one run leaves three entries:
	 * prepare, do, and then success or fail with its message.
	 */
	static class Recorder extends BaseTask {
		final List<String> log;
		final String name;
		final CountDownLatch gate;
		/**
		 * Counted down as soon as doTask begins, so a test knows the task already holds the worker
		 * before releasing it through gate.
		 */
		final CountDownLatch started = new CountDownLatch(1);
		/**
		 * When set, doTask throws it after logging; flag feeds setSuccessFlag, so false ends the
		 * task in fail without any exception.
		 */
		Exception toThrow;
		boolean flag = true;

		Recorder(List<String> log, String name, CountDownLatch gate) {
			this.log = log;
			this.name = name;
			this.gate = gate;
		}

		@Override
		public void prepareTask(Void... params) {
			log.add(name + ":prepare");
		}

		@Override
		public void doTask() throws JHException {
			started.countDown();
			try {
				if (gate != null) {
					gate.await();
				}
			} catch (InterruptedException e) {
				throw new JHException(e);
			}
			synchronized (log) {
				log.add(name + ":do");
			}
			if (toThrow instanceof JHException) {
				throw (JHException) toThrow;
			}
			if (toThrow != null) {
				throw (RuntimeException) toThrow;
			}
			// The message is set even on success and only shows when flag is false, as the entry
			// flagged:fail flag off.
			setSuccessFlag(flag);
			setErrorMessage("flag off");
		}

		@Override
		public void success() {
			log.add(name + ":success");
		}

		@Override
		public void fail(String errorMessage) {
			log.add(name + ":fail " + errorMessage);
		}
	}

	@Test
	public void taskLifeCycleEndsInSuccessOrFail() {
		List<String> log = Collections.synchronizedList(new ArrayList<String>());
		ConcurrenceExcutor excutor = new ConcurrenceExcutor(1);
		Recorder ok = new Recorder(log, "ok", null);
		Recorder thrown = new Recorder(log, "thrown", null);
		thrown.toThrow = new JHException("no_net");
		Recorder unchecked = new Recorder(log, "unchecked", null);
		unchecked.toThrow = new IllegalStateException("broken");
		Recorder flagged = new Recorder(log, "flagged", null);
		flagged.flag = false;
		excutor.addTask(ok);
		excutor.addTask(thrown);
		excutor.addTask(unchecked);
		excutor.addTask(flagged);
		// Four tasks with three entries each: the wait ends only once every task has reached
		// success or fail.
		Await.until(() -> log.size() == 12);
		// With one worker, both filtered lists are expected in the order the tasks were added, and
		// a thrown exception's message becomes the fail message.
		assertEquals(List.of("ok:prepare", "thrown:prepare", "unchecked:prepare", "flagged:prepare"),
				ends(log, ":prepare", ":prepare"));
		assertEquals(List.of("ok:success", "thrown:fail no_net", "unchecked:fail broken", "flagged:fail flag off"),
				ends(log, ":success", ":fail"));
	}

	@Test
	public void queueOrderAndDeduplication() throws InterruptedException {
		List<String> log = Collections.synchronizedList(new ArrayList<String>());
		CountDownLatch gate = new CountDownLatch(1);
		ConcurrenceExcutor excutor = new ConcurrenceExcutor(1);
		Recorder blocker = new Recorder(log, "blocker", gate);
		Recorder tail = new Recorder(log, "tail", null);
		Recorder head = new Recorder(log, "head", null);
		excutor.addTask(blocker);
		// Waiting until blocker has started makes sure the single worker is busy, so the next
		// three calls all act on the queue.
		blocker.started.await();
		excutor.appendTask(tail);
		// head goes ahead of the already queued tail, and offering tail again while it is queued
		// must not add a second copy; the :do list below has each name once.
		excutor.addTaskFirst(head);
		excutor.executeTaskIfNotExist(tail);
		assertTrue(excutor.hasTask(tail));
		gate.countDown();
		Await.until(() -> log.contains("tail:success"));
		assertEquals(List.of("blocker:do", "head:do", "tail:do"), ends(log, ":do", ":do"));
		assertTrue(!excutor.hasTask(tail));
	}

	/**
	 * Keeps entries that end with a or contain b, in log order; with ":success" and ":fail",
	 * "ok:success" matches by suffix, "thrown:fail no_net" by substring, and "ok:do" not at all.
	 */
	private static List<String> ends(List<String> log, String a, String b) {
		List<String> found = new ArrayList<String>();
		for (String entry : log) {
			if (entry.endsWith(a) || entry.contains(b)) {
				found.add(entry);
			}
		}
		return found;
	}

	@Test
	public void readsValuesFromAssets() {
		assertEquals("0", AppSystem.getInstance().readXMLFromAssets("appId.xml", "layoutType"));
		assertEquals("http://127.0.0.1:18080/", AddressConfig.getInstance().getAddress("NewsAddress"));
		assertNull(AppSystem.getInstance().readXMLFromAssets("appId.xml", "noSuchKey"));
		assertNull(AppSystem.getInstance().readXMLFromAssets("noSuchFile.xml", "appId"));
	}

	@Test
	public void httpClientPostsKeepsHeadersAndReportsErrors() throws Exception {
		JHHttpClient client = ContextDTO.getWebClient();
		String answer = client.request(AddressConfig.getInstance().getAddress("NewsAddress") + "X.svc/Echo",
				"{\"text\":\"abc\"}");
		assertEquals("{\"text\":\"abc\"}", answer);
		// The lower-case name finds the header the server set as Set-Cookie, so the lookup ignores
		// case.
		assertEquals("code=abc", client.getResponseHeader("set-cookie")[0].getValue());
		try {
			client.request("http://127.0.0.1:18080/X.svc/Missing", "{}");
			fail("expected an error");
		} catch (UncheckedIOException e) {
			// An unregistered path answers 404, which request surfaces as an UncheckedIOException
			// whose message carries the status.
			assertTrue(e.getMessage().contains("404"));
		}
		final List<String> invalid = new ArrayList<String>();
		server.register("Expired", call -> call.bytes(401, "text/plain", new byte[0]));
		JHHttpClient.setSessionInvalideHandler(() -> invalid.add("process"));
		try {
			client.request("http://127.0.0.1:18080/X.svc/Expired", "{}");
			fail("expected an error");
		} catch (UncheckedIOException e) {
			// A 401 both fails the request and calls the session-invalid handler, possibly on
			// another thread, hence the wait.
			Await.until(() -> invalid.size() == 1);
		} finally {
			// The handler is static, so it is reset here to keep later tests from recording into
			// this list.
			JHHttpClient.setSessionInvalideHandler(null);
		}
		assertArrayEquals(new String[] {"process"}, invalid.toArray());
	}
}
