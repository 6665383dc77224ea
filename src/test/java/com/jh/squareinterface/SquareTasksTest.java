/*
 * Runs the square component's user-level and basic-info tasks on its executor against a local
 * server that knows only user "u1". Each task hands its result to a callback on the main thread.
 * The tests collect these callbacks in a list and run the main looper until the expected number
 * has arrived. An unknown user is answered with null.
 */
package com.jh.squareinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.jh.squareinterface.bean.UserBasicInfoDTO;
import com.jh.squareinterface.bean.UserLevelDTO;
import com.jh.squareinterface.task.GetUserBasicInfoNewTask;
import com.jh.squareinterface.task.GetUserLevelTask;
import com.jh.squareinterface.util.ExcutorControl;
import com.jh.testutil.AppTestRunner;
import com.jh.testutil.Await;

import replacement.ReplacementServer;

@RunWith(AppTestRunner.class)
public class SquareTasksTest {
	/**
	 * Shared by the whole class: started once before the first test and stopped after the last.
	 */
	private static ReplacementServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The image list is stored out of display order, so the test can check that the task sorts
		// it.
		server = ReplacementServer.start("{\"users\":{\"u1\":{\"UserId\":\"u1\",\"Name\":\"Ann\"}},"
				+ "\"userLevels\":{\"u1\":{\"Level\":4,\"IsVIP\":true,\"UserLevelGrowValueImageDTOList\":["
				+ "{\"DisplayOrder\":2,\"ImageUrl\":\"b\"},{\"DisplayOrder\":1,\"ImageUrl\":\"a\"}]}}}");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void userLevelFoundAndNotFound() {
		List<UserLevelDTO> answers = new ArrayList<UserLevelDTO>();
		// Both tasks run at once, so their answers may arrive in either order.
		ExcutorControl.getInstance().excutorTask(new GetUserLevelTask("u1", answers::add));
		ExcutorControl.getInstance().excutorTask(new GetUserLevelTask("nobody", answers::add));
		Await.until(() -> answers.size() == 2);
		// Whichever answer is not null belongs to "u1".
		UserLevelDTO found = answers.get(0) != null ? answers.get(0) : answers.get(1);
		assertEquals(4, found.getLevel());
		assertTrue(found.isIsVIP());
		// Sorted by DisplayOrder: the entry with order 1, image "a", comes first even though it is
		// stored second.
		assertEquals("a", found.getUserLevelGrowValueImageDTOList().get(0).getImageUrl());
		assertTrue(answers.contains(null));
	}

	@Test
	public void basicInfoFoundAndNotFound() {
		List<UserBasicInfoDTO> answers = new ArrayList<UserBasicInfoDTO>();
		ExcutorControl.getInstance().excutorTask(
				new GetUserBasicInfoNewTask(RuntimeEnvironment.getApplication(), "u1", answers::add));
		// Each lookup waits for its answer before the next starts, so index 1 belongs to the
		// unknown user.
		Await.until(() -> answers.size() == 1);
		assertEquals("Ann", answers.get(0).getName());
		ExcutorControl.getInstance().excutorTask(
				new GetUserBasicInfoNewTask(RuntimeEnvironment.getApplication(), "nobody", answers::add));
		Await.until(() -> answers.size() == 2);
		assertNull(answers.get(1));
	}
}
