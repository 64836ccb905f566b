/*
 * Robolectric tests of the launch path and the main menu. Two tests follow Intents from the
 * launcher through the splash, either to the menu or to a screen that was opened too early. The
 * menu tests use shownMenu, which renders the menu once so its list exists. They then click rows,
 * the footer and the sound and music toggles, reading each item's text through mainText and each
 * started Intent through the activity's shadow.
 */
package eu.bl.africa.fun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import eu.bl.ad.tapjoy.ShopActivity;
import eu.bl.common.base.AboutActivity;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.base.SplashScreenActivity;
import eu.bl.common.graphics.ItemView;
import eu.bl.common.social.DashboardActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMenuTest {

	static String mainText(Object view) {
		// Reads the first entry of the view's private texts array by reflection; rows and toggles
		// both expose their shown text this way.
		return String.valueOf(((CharSequence[]) ReflectionHelpers.getField(view, "texts"))[0]);
	}

	static String[] rows(ListView list) {
		String[] labels = new String[list.getAdapter().getCount()];
		for (int i = 0; i < labels.length; i++) {
			// Each row gets a fresh view (convertView null), so the labels come from the adapter
			// and not from what the list has laid out.
			labels[i] = mainText(list.getAdapter().getView(i, null, list));
		}
		return labels;
	}

	static FruitMenuActivity shownMenu() throws Exception {
		FruitMenuActivity menu = (FruitMenuActivity) AppLauncher.coldStart();
		// No list until the title is first drawn.
		assertNull(menu.listView.getAdapter());
		AppLauncher.render(menu, new File("target/menu-test.png"));
		// The render draws the title, which installs the list adapter; the one-second idle then
		// lets posted work finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return menu;
	}

	/** Launcher -> splash -> main menu, with FruitApp as application. */
	@Test
	public void coldStartReachesMenu() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The package's launch entry is the splash screen, not the menu.
		assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
		assertFalse(BaseApplication.instance.isStarted());

		Activity menu = AppLauncher.coldStart();
		assertTrue(menu instanceof FruitMenuActivity);
		assertTrue(menu.getApplication() instanceof FruitApp);
		assertTrue(BaseApplication.instance.isStarted());
		// The loader registered the three boards and the timer.
		assertNotNull(eu.bl.common.storage.EventLogger.instance.getEntry(512));
		assertNotNull(eu.bl.common.storage.EventLogger.instance.getEntry(5));
	}

	/** A screen opened before the start goes to the splash, which opens that screen after loading. */
	@Test
	public void earlyScreenRedirectsThroughSplash() throws Exception {
		Intent about = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)
				.putExtra("eu.bl.default", R.array.about_array);
		// A screen finished in onCreate goes straight to onDestroy.
		Activity early = Robolectric.buildActivity(AboutActivity.class, about).create().get();
		// The early screen has finished, and the Intent it queued points at the splash.
		assertTrue(early.isFinishing());
		Intent splash = shadowOf(early).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());

		Activity s = Robolectric.buildActivity(SplashScreenActivity.class, splash).setup().get();
		// Once the loader is done, the splash starts the screen first asked for, with its extra
		// kept, and then finishes.
		AppLauncher.waitForStart();
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.array.about_array, next.getIntExtra("eu.bl.default", 0));
		assertTrue(s.isFinishing());
		// Another app's "intent" extra names no target: the splash opens the main menu.
		Intent outside = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
				.putExtra("intent", new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class));
		s = Robolectric.buildActivity(SplashScreenActivity.class, outside).setup().get();
		assertEquals(FruitMenuActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	/** The list after the title; Play -> modes -> Back; Social, About and the footer. */
	@Test
	public void menuPlayModesBackAndLinks() throws Exception {
		FruitMenuActivity menu = shownMenu();
		ListView list = menu.listView;
		assertArrayEquals(new String[] { "Play", "Social", "About" }, rows(list));
		// Drawn after its second, the title goes idle; its idle refreshes, 2-4 s apart, go on
		// without reposting at their deadline.
		AppLauncher.render(menu, new File("target/menu-test.png"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

		// Row 0 (Play) swaps in the secondary adapter with four rows; Back restores the main
		// adapter and keeps the menu open.
		list.performItemClick(null, 0, 0);
		assertEquals(4, list.getAdapter().getCount());
		assertSame(menu.secondaryAdapter, list.getAdapter());
		menu.onBackPressed();
		assertSame(menu.mainAdapter, list.getAdapter());
		assertFalse(menu.isFinishing());

		// Row 1 starts the dashboard, row 2 starts About, and the footer starts the shop.
		list.performItemClick(null, 1, 1);
		assertEquals(DashboardActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 2, 2);
		assertEquals(AboutActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(R.id.footer).performClick();
		assertEquals(ShopActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	/** The sound and music toggles flip their glyph and persist. */
	@Test
	public void togglesFlipAndPersist() throws Exception {
		FruitMenuActivity menu = shownMenu();
		ItemView sound = (ItemView) menu.findViewById(R.id.soundbutton);
		ItemView music = (ItemView) menu.findViewById(R.id.musicbutton);
		// The glyphs start as m and s; one sound click gives M, and two music clicks bring back s.
		assertEquals("m", mainText(sound));
		assertEquals("s", mainText(music));

		sound.performClick();
		music.performClick();
		music.performClick();
		assertEquals("M", mainText(sound));
		assertEquals("s", mainText(music));
		android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
		// Each getBoolean default is the opposite of the expected value, so these checks pass only
		// if the toggles wrote their keys.
		assertFalse(prefs.getBoolean("sound_sound", true));
		assertTrue(prefs.getBoolean("sound_music", false));

		// A new menu shows the stored value.
		FruitMenuActivity again = Robolectric.buildActivity(FruitMenuActivity.class).setup().get();
		assertEquals("M", mainText(again.findViewById(R.id.soundbutton)));
	}
}
