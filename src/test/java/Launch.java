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

import android.app.Activity;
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
 * stubs/data/server.json, starts the manifest's launcher activity under Robolectric, lets the
 * clock run, follows each activity that the current one starts, saves every screen as
 * target/screens/NN-Activity.png and prints its visible texts.
 * Run it with `mvn -B -o test-compile exec:exec` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	/** How long each screen runs (the splash counts down about five seconds). */
	private static final int SCREEN_SECONDS = 8;
	private static final int MAX_SCREENS = 5;

	public static void main(String[] args) {
		org.junit.runner.Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		ReplacementServer server = ReplacementServer.startWithFile("stubs/data/server.json");
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			File dir = new File("target/screens");
			dir.mkdirs();
			for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				Activity activity = Robolectric.buildActivity(type, intent).setup().get();
				Intent next = run(activity);
				String name = String.format("%02d-%s", n, type.getSimpleName());
				save(activity, new File(dir, name + ".png"));
				System.out.println("== " + name + " ==");
				for (String text : texts(activity.getWindow().getDecorView(), new ArrayList<String>())) {
					System.out.println("  " + text);
				}
				intent = next;
			}
		} finally {
			server.stop();
		}
	}

	/** Runs the screen's clock and its background work; the first activity it starts, if any. */
	private static Intent run(Activity activity) throws InterruptedException {
		Intent next = null;
		for (int step = 0; step < SCREEN_SECONDS * 10; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
			if (next == null) {
				next = shadowOf(activity).getNextStartedActivity();
				if (next != null && next.getComponent() == null) {
					next = null;
				}
			}
			if (next != null && activity.isFinishing()) {
				// the screen left for the next one; its last frame is what the user saw
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	private static void save(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + file);
	}

	private static List<String> texts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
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
