package com.jh.testutil;

import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.EditText;

import com.jh.common.login.LoginActivity;
import com.pelmedor.commonlib.R;

/** Signs in as a user does: on the login screen, opened over another screen of the app. */
public class LoginScreen {

	/** The task list that LoginActivity.dealStartApp reads: numActivities screens in this task. */
	public static void tasks(int numActivities) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = numActivities;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Arrays.asList(task));
	}

	/** Types account and password, presses the login button and waits until the screen closes. */
	public static void signIn(String account, String password) {
		// Two screens in the task, so the login screen counts as opened over another one.
		tasks(2);
		// setup() creates and resumes the screen, so its fields exist before typing.
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.load_account)).setText(account);
		((EditText) screen.findViewById(R.id.load_password)).setText(password);
		screen.findViewById(R.id.load_buttong).performClick();
		// Returns only once the screen is finishing.
		Await.until(screen::isFinishing);
	}
}
