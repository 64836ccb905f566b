/*
 * Runs the app's real cold start under Robolectric, both for tests and for a command-line
 * screenshot. coldStart builds the launcher activity and calls waitForStart to pump the main
 * looper until the application reports it has started. It then builds and sets up the activity the
 * splash asked for. render paints the decor view into a PNG, and Launch uses both to render three
 * frames a second apart into one file.
 */
package eu.bl.africa.fun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import eu.bl.common.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the manifest's launcher activity inside Robolectric, lets the splash screen load the
 * game, follows it to the screen it opens and saves a screenshot of that screen.
 * Run with: mvn -q test-compile exec:java
 */
public class AppLauncher {
	public static void main(String[] args) {
		// Runs Launch through JUnit so the Robolectric runner sets up the Android environment.
		Result r = JUnitCore.runClasses(Launch.class);
		for (Failure f : r.getFailures()) System.err.println(f.getTrace());
		System.out.println("launcher " + (r.wasSuccessful() ? "OK" : "FAILED"));
		// Robolectric's main thread is not a daemon and would keep exec:java waiting.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	/** Runs the main looper until the splash loader has called setStartMode. */
	public static void waitForStart() throws InterruptedException {
		// Allows at most 400 rounds of 50 ms of looper time plus 10 ms of real sleep, about 20 s
		// simulated and 4 s real, then carries on regardless. The real sleep gives threads outside
		// the looper time to run.
		for (int i = 0; i < 400 && !BaseApplication.instance.isStarted(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		// One last idle runs whatever was posted just before isStarted became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Cold start: launcher -> splash -> the activity the splash starts, set up and shown. */
	public static Activity coldStart() throws InterruptedException {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		waitForStart();
		// Robolectric only records the intent the splash started, so the next activity is built
		// here by hand.
		Intent next = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(activityClass(next), next).setup().get();
	}

	static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Resolves the intent's component to a class so Robolectric can build it; an unknown
			// class name becomes an IllegalStateException.
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void render(Activity activity, File out) throws Exception {
		View root = activity.getWindow().getDecorView();
		// View animations run on the window's drawing time, which ViewRootImpl sets as it draws.
		ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime",
				SystemClock.uptimeMillis());
		// At the configured xhdpi density, the 360 dp screen width is 720 px.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public static class Launch {
		@Test
		public void launch() throws Exception {
			Activity screen = coldStart();
			// The launcher.out property overrides the path. Every frame overwrites the same file,
			// so the last frame remains.
			File out = new File(System.getProperty("launcher.out", "target/launch.png"));
			// The first frame starts the title animation and shows the menu list; the list's first
			// frame starts its fade-in, which the last frame shows finished.
			for (int frame = 0; frame < 3; frame++) {
				render(screen, out);
				// One simulated second between frames lets the animations advance.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			System.out.println("started " + screen.getClass().getName() + " in "
					+ screen.getApplication().getClass().getName() + ", screenshot " + out.getAbsolutePath());
		}
	}
}
