/*
 * Robolectric tests of the About rows and links, connectivity tracking, click-view registration,
 * the splash's Facebook button, and SessionTracker's sounds and music. setNetwork changes the
 * shadow ConnectivityManager and sends the connectivity broadcast. broadcast then idles the main
 * looper, so the receivers registered by a cold start update BaseApplication's connection state
 * before the next assertion. Link rows and the Facebook button start nothing while offline.
 * OfflineAwareScreen is a bare BaseActivity carrying flag 0x10, the flag that makes a screen
 * created offline show a toast.
 */
package eu.bl.common.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import eu.bl.africa.fun.AppLauncher;
import eu.bl.africa.fun.R;
import eu.bl.common.graphics.ItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AboutSessionTest {

	/** A plain screen with flag 0x10 (offline toast). */
	public static class OfflineAwareScreen extends BaseActivity {
		public OfflineAwareScreen() {
			// Set in the constructor, so the flag is in place before any lifecycle call.
			activityFlags = 0x10;
		}
	}

	static String mainText(Object view) {
		return String.valueOf(((CharSequence[]) ReflectionHelpers.getField(view, "texts"))[0]);
	}

	/** Sends a broadcast the way the system does and lets the receivers run. */
	static void broadcast(String action) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		// The idle runs the receivers, which would otherwise stay queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void setNetwork(boolean up) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Up installs a connected Wi-Fi NetworkInfo and down clears the active network; the
		// broadcast then lets the receivers pick up the new state.
		shadowOf(cm).setActiveNetworkInfo(up ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED) : null);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	static ListView about() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
		// No extra is set, and the rows checked below match about_texts.
		return Robolectric.buildActivity(AboutActivity.class, intent).setup().get().listView;
	}

	/** About lists about_array's rows; a row's link opens online only; Play installs add two. */
	@Test
	public void aboutRowsAndLinks() throws Exception {
		AppLauncher.coldStart();
		ListView list = about();
		String[] expected = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.about_texts);
		assertEquals(expected.length, list.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], mainText(list.getAdapter().getView(i, null, list)));
		}
		Activity screen = (Activity) list.getContext();

		// Online: the row with a link opens it, a row without one opens nothing.
		assertTrue(BaseApplication.instance.isOnline());
		list.performItemClick(null, 0, 0);
		// Row 0 has no link, so its click starts nothing; row 2 starts an ACTION_VIEW of its
		// address.
		assertNull(shadowOf(screen).getNextStartedActivity());
		list.performItemClick(null, 2, 2);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.example.com/", view.getDataString());

		// Offline (a connectivity broadcast): nothing opens.
		setNetwork(false);
		// The broadcast alone turns connected false.
		assertFalse(BaseApplication.instance.connected);
		list.performItemClick(null, 2, 2);
		assertNull(shadowOf(screen).getNextStartedActivity());

		// A Play install adds the rate and more-apps rows with their store links.
		setNetwork(true);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// The shadow package manager now reports Play as the installer; an About screen built
		// after that gets two more rows at the end.
		RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(pkg, "com.android.vending");
		list = about();
		assertEquals(expected.length + 2, list.getAdapter().getCount());
		assertEquals("Rate this game", mainText(list.getAdapter().getView(expected.length, null, list)));
		// Clicking the first extra row opens the store details page of this package.
		list.performItemClick(null, expected.length, expected.length);
		assertEquals("market://details?id=" + pkg,
				shadowOf((Activity) list.getContext()).getNextStartedActivity().getDataString());
	}

	/** ScreenStateReceiver keeps the connection state; flag 0x10 screens toast when offline. */
	@Test
	public void offlineToastOnFlaggedScreen() throws Exception {
		AppLauncher.coldStart();
		// Toast counts add up over the run, so they are reset after the cold start.
		ShadowToast.reset();
		Robolectric.buildActivity(OfflineAwareScreen.class).setup();
		assertEquals(0, ShadowToast.shownToastCount());

		setNetwork(false);
		assertFalse(BaseApplication.instance.isOnline());
		Robolectric.buildActivity(OfflineAwareScreen.class).setup();
		// Created offline, the flagged screen shows one toast whose view text is netstate_toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.netstate_toast),
				mainText(ShadowToast.getLatestToast().getView()));
		// The menu (no flag 0x10) shows none.
		Robolectric.buildActivity(eu.bl.africa.fun.FruitMenuActivity.class).setup();
		// The count stays at 1, because the menu built offline added no toast.
		assertEquals(1, ShadowToast.shownToastCount());

		setNetwork(true);
		assertTrue(BaseApplication.instance.connected);
	}

	/** A registered click view missing from a new layout is kept, and wired again when it returns. */
	@Test
	public void clickViewAcrossLayouts() throws Exception {
		AppLauncher.coldStart();
		OfflineAwareScreen screen = Robolectric.buildActivity(OfflineAwareScreen.class).setup().get();
		View button = new View(screen);
		button.setId(R.id.facebook);
		screen.setContentView(button);
		screen.registerClickView(R.id.facebook);
		// This layout has no view with the facebook id, yet the registration survives, and a fresh
		// view with that id in the next layout gets a listener.
		screen.setContentView(new FrameLayout(screen));
		button = new View(screen);
		button.setId(R.id.facebook);
		screen.setContentView(button);
		assertTrue(button.hasOnClickListeners());
	}

	/** The splash's Facebook button opens the studio's page online, nothing offline. */
	@Test
	public void splashFacebookButton() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Created only: the loader is posted on resume, so the splash stays up.
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).create().get();
		// Online, the button starts an ACTION_VIEW of the studio page.
		splash.findViewById(R.id.facebook).performClick();
		Intent page = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://www.facebook.com/SampleStudio", page.getDataString());

		// No receiver is registered before the menu: the splash hears the broadcast through one.
		setNetwork(false);
		new ScreenStateReceiver(BaseApplication.instance).onReceive(splash,
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		splash.findViewById(R.id.facebook).performClick();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** Sounds play while sound is on, the menu's music while music is on and the screen is on. */
	@Test
	public void sessionSoundsAndMusic() throws Exception {
		// Every data source gets media info of 1000 ms with no preparation delay, so the music
		// player can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity menu = AppLauncher.coldStart();
		SessionTracker tracker = SessionTracker.getInstance();
		ShadowSoundPool pool = shadowOf(tracker.soundPool);
		// The cold start already plays the menu music.
		assertTrue(tracker.music.isPlaying());

		// -10 (every menu tap) and 22 (a tracked event) are registered sounds; 99 is not.
		SessionTracker.play(-10);
		SessionTracker.track(22);
		SessionTracker.track(99);
		assertTrue(pool.wasResourcePlayed(R.raw.snd_menu_button_press));
		assertTrue(pool.wasResourcePlayed(R.raw.snd_game_reshuffle));
		// eventCounts keeps a count per tracked id; 22 has been tracked once, and 99 plays no
		// sound.
		assertEquals(1, tracker.eventCounts.get(22));

		// Sound off with the menu's toggle: nothing plays, the event is still counted.
		menu.findViewById(R.id.soundbutton).performClick();
		// clearPlayed forgets the earlier plays, so the checks below see only what plays with
		// sound off.
		pool.clearPlayed();
		SessionTracker.play(-10);
		SessionTracker.track(22);
		assertFalse(pool.wasResourcePlayed(R.raw.snd_menu_button_press));
		assertFalse(pool.wasResourcePlayed(R.raw.snd_game_reshuffle));
		// Counting goes on with sound off, so 22 reaches 2.
		assertEquals(2, tracker.eventCounts.get(22));

		// Music off and on again with its toggle.
		ItemView music = (ItemView) menu.findViewById(R.id.musicbutton);
		music.performClick();
		assertFalse(tracker.music.isPlaying());
		music.performClick();
		assertTrue(tracker.music.isPlaying());

		// The screen going off pauses it; the user coming back resumes it.
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertFalse(tracker.music.isPlaying());
		broadcast(Intent.ACTION_USER_PRESENT);
		assertTrue(tracker.music.isPlaying());
	}
}
