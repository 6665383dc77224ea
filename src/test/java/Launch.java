import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import replacement.ReplacementServer;

/**
 * The start: the host's part of launching the app. Starts the server replacement with
 * stubs/data/server.json, starts the manifest's launcher activity under Robolectric (a first start
 * first, whose splash saves what it loads), lets the clock run, follows each activity that the
 * current one starts, saves every screen (with a dialog that it shows) as
 * target/screens/NN-Activity.png and prints its visible texts and the dialog's.
 * Run it with `mvn -B -Pstart clean process-test-classes` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	/** How long each screen runs (the splash counts down about five seconds). */
	private static final int SCREEN_SECONDS = 8;
	/**
	 * Screens are followed up to this count after the first start; a longer chain is cut off.
	 */
	private static final int MAX_SCREENS = 5;

	public static void main(String[] args) {
		org.junit.runner.Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit code is 0 only when everything passed, so a build step can fail on it.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// Started before any activity so that the first requests find it; the finally block stops
		// it even when a screen throws.
		ReplacementServer server = ReplacementServer.startWithFile("stubs/data/server.json");
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			File dir = new File("target/screens");
			dir.mkdirs();
			// a first start saves what the splash loads (the start picture); the second is the one shown
			run(start(intent));
			Dialog shown = null;
			// Ends when a screen starts nothing (intent becomes null) or after MAX_SCREENS
			// screens.
			for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
				Activity activity = start(intent);
				Intent next = run(activity);
				String name = String.format("%02d-%s", n, activity.getClass().getSimpleName());
				// a dialog that the screen opened shows over it
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Counts only a dialog that is still showing and wasn't already saved with an
				// earlier screen.
				dialog = dialog != null && dialog != shown && dialog.isShowing() ? dialog : null;
				save(activity, dialog, new File(dir, name + ".png"));
				System.out.println("== " + name + " ==");
				print(activity.getWindow().getDecorView());
				if (dialog != null) {
					System.out.println("  -- dialog --");
					print(dialog.getWindow().getDecorView());
					shown = dialog;
				}
				intent = next;
			}
		} finally {
			server.stop();
		}
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The component is never null for followed intents, because run drops intents without one.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the screen's clock and its background work; the first activity it starts, if any. */
	private static Intent run(Activity activity) throws InterruptedException {
		Intent next = null;
		// 80 steps of 100 ms advance the main-looper clock by 8 s. The 30 ms real sleep gives
		// background threads wall time to finish their work.
		for (int step = 0; step < SCREEN_SECONDS * 10; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
			if (next == null) {
				next = shadowOf(activity).getNextStartedActivity();
				// An intent without a component can't be started by class, so it is skipped. It is
				// already taken off the queue, and later starts are checked on the next steps.
				if (next != null && next.getComponent() == null) {
					next = null;
				}
			}
			// Needs both a started activity and a finishing screen; a screen that starts one but
			// stays open runs for the full time.
			if (next != null && activity.isFinishing()) {
				// the screen left for the next one; its last frame is what the user saw
				break;
			}
		}
		// Runs the tasks that are already due, so the saved frame is up to date.
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	private static void save(Activity activity, Dialog dialog, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// Measured and laid out at exactly the screen size, so the tree fills the bitmap before it
		// is drawn.
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			// Black at alpha 0x99 (153/255, about 60 %) dims the screen behind the dialog.
			canvas.drawColor(0x99000000);
			// Centers the dialog: a 900 px dialog on a 1080 px screen is shifted 90 px.
			canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
			window.draw(canvas);
		}
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + file);
	}

	private static void print(View view) {
		for (String text : texts(view, new ArrayList<String>())) {
			System.out.println("  " + text);
		}
	}

	private static List<String> texts(View view, List<String> texts) {
		// Invisible and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Text is trimmed, and blank texts are left out.
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), texts);
			}
		}
		return texts;
	}
}
