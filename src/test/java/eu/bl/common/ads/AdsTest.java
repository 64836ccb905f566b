/*
 * Robolectric tests of the banner and interstitial ads, checked against AdFreeTimer. Banners are
 * checked on list screens with and without ad-free time. The timer test extends, expires and makes
 * the timer permanent, and each time it zeroes or moves the calendar and calls EventLogger.load to
 * show the state was saved. The interstitial test reads whether Back finishes a menu: a menu that
 * stays open means an interstitial took the Back press, and the preference bignumber holds when
 * the last one was shown.
 */
package eu.bl.common.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;

import eu.bl.africa.fun.AppLauncher;
import eu.bl.africa.fun.FruitMenuActivity;
import eu.bl.common.R;
import eu.bl.common.base.AboutActivity;
import eu.bl.common.base.BaseActivity;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.storage.EventLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsTest {
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000.
	 */
	static final long DAY = 86400000L;

	static FruitMenuActivity menu() {
		FruitMenuActivity menu = Robolectric.buildActivity(FruitMenuActivity.class).setup().get();
		// Idles the main looper so work posted during setup runs before the test presses Back.
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	@Test
	public void listScreensGetBannerUnlessAdFree() throws Exception {
		Activity menu = AppLauncher.coldStart();
		View ad = menu.findViewById(R.id.ad);
		assertTrue(ad instanceof MoPubView);
		assertEquals("Ad", ((TextView) ad).getText().toString());
		// The banner's bottom equals its parent's height, so it sits at the bottom edge of that
		// parent.
		assertEquals(((View) ad.getParent()).getHeight(), ad.getBottom());
		assertTrue(Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.ad) instanceof MoPubView);

		AdFreeTimer.getInstance().extend(1);
		// While ad-free, the ad id still resolves to a view, but that view is not a banner.
		View empty = Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.ad);
		assertNotNull(empty);
		assertFalse(empty instanceof MoPubView);
	}

	@Test
	public void adFreeTimerExtendsExpiresBecomesPermanentAndSaves() throws Exception {
		AppLauncher.coldStart();
		AdFreeTimer timer = AdFreeTimer.getInstance();
		assertFalse(timer.isActive());
		long now = System.currentTimeMillis();
		timer.extend(1);
		long end = timer.calendar.getTimeInMillis();
		assertTrue(timer.isActive());
		// The end is one day after some moment between the two clock reads around extend.
		assertTrue(end >= now + DAY && end <= System.currentTimeMillis() + DAY);
		timer.extend(7); // from the current end, not from now
		assertEquals(end + 7 * DAY, timer.calendar.getTimeInMillis());
		// Zeroing the calendar and reloading brings the end back, which shows extend saved it.
		timer.calendar.setTimeInMillis(0);
		EventLogger.load();
		assertEquals(end + 7 * DAY, timer.calendar.getTimeInMillis());

		// an end in the past: inactive, reset to 0 and saved so
		timer.calendar.setTimeInMillis(now - 1000);
		// isActive itself resets a past end to 0 and saves it, so a reload after setting a future
		// time still gives 0.
		assertFalse(timer.isActive());
		assertEquals(0, timer.calendar.getTimeInMillis());
		timer.calendar.setTimeInMillis(now + DAY);
		EventLogger.load();
		assertEquals(0, timer.calendar.getTimeInMillis());
		timer.extend(2); // from now again
		assertTrue(timer.calendar.getTimeInMillis() >= now + 2 * DAY);

		// a huge extension stops at the permanent mark; makePermanent sets it
		timer.extend(1000000000);
		assertTrue(timer.isPermanent() && timer.isActive());
		timer.calendar.setTimeInMillis(0);
		timer.makePermanent();
		timer.calendar.setTimeInMillis(0);
		EventLogger.load();
		assertTrue(timer.isPermanent());
	}

	@Test
	public void interstitialsFollowShowAdIfAllowedDelays() throws Exception {
		// Sets the static last-interstitial time to -1 so no earlier ad counts against this run.
		ReflectionHelpers.setStaticField(BaseActivity.class, "lastInterstitialTime", -1L);
		Activity first = AppLauncher.coldStart();
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance);
		// the menu asks for (720, 10): stored delay, shown on Back instead of leaving
		first.onBackPressed();
		assertFalse(first.isFinishing());
		long shownAt = prefs.getLong("bignumber", 0);
		assertTrue(shownAt > 0);

		// within 720 minutes nothing loads: Back leaves at once
		FruitMenuActivity again = menu();
		again.onBackPressed();
		assertTrue(again.isFinishing());

		// type 4 (this run), mode 1: shown as soon as loaded, so Back only closes it
		FruitMenuActivity run = menu();
		run.showAdIfAllowed(30, 5);
		shadowOf(Looper.getMainLooper()).idle();
		run.onBackPressed();
		assertFalse(run.isFinishing());
		run.showAdIfAllowed(30, 6); // within 30 minutes of that ad: refused
		shadowOf(Looper.getMainLooper()).idle();
		run.onBackPressed();
		assertTrue(run.isFinishing());

		// once the stored delay has passed the ad comes back
		prefs.edit().putLong("bignumber", shownAt - 721 * 60000L).commit();
		FruitMenuActivity later = menu();
		later.onBackPressed();
		assertFalse(later.isFinishing());

		// while ad-free, nothing loads
		prefs.edit().putLong("bignumber", 0).commit();
		AdFreeTimer.getInstance().extend(1);
		FruitMenuActivity adFree = menu();
		adFree.onBackPressed();
		assertTrue(adFree.isFinishing());
	}
}
