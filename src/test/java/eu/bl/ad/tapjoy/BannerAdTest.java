/*
 * Drives the Tapjoy banner adapter the way MoPub would, through a listener that records the loaded
 * view, the last error and the click count. Checks the banner's size for several ad widths, and
 * that only complete taps count as clicks.
 */
package eu.bl.ad.tapjoy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mopub.mobileads.CustomEventBanner.CustomEventBannerListener;
import com.mopub.mobileads.MoPubErrorCode;

import eu.bl.africa.fun.AppLauncher;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BannerAdTest {
	View loaded;
	MoPubErrorCode failed;
	int clicks;

	/** MoPub's part: load the Tapjoy banner adapter and listen. */
	BannerAd load(Activity activity) {
		// Only loaded is reset; failed keeps any error from earlier loads, so the final assertNull
		// covers every load.
		loaded = null;
		BannerAd banner = new BannerAd();
		banner.a(activity, new CustomEventBannerListener() {
			public void a(View bannerView) { loaded = bannerView; }
			public void a(MoPubErrorCode errorCode) { failed = errorCode; }
			public void c() { clicks++; }
		}, new HashMap(), new HashMap());
		// Runs the main looper so work posted by the load reaches the listener before this
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
		return banner;
	}

	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	@Test
	public void mopubLoadsTapjoyBannerThroughListener() throws Exception {
		Activity menu = AppLauncher.coldStart(); // connects Tapjoy and sizes the banners (720 px wide)
		BannerAd banner = load(menu);
		assertNull(failed);
		assertEquals("Ad", ((TextView) loaded).getText().toString());
		// At the configured screen's 720-pixel width, the 640x100 size is chosen.
		assertEquals(640, loaded.getLayoutParams().width);
		assertEquals(100, loaded.getLayoutParams().height);
		// one tap is one click; moves are not
		touch(loaded, MotionEvent.ACTION_DOWN);
		touch(loaded, MotionEvent.ACTION_MOVE);
		touch(loaded, MotionEvent.ACTION_UP);
		assertEquals(1, clicks);
		banner.a(); // invalidated: its view no longer reports
		touch(loaded, MotionEvent.ACTION_DOWN);
		assertEquals(1, clicks);

		// the size follows the ad width: under 640 the small banner, 768 and up 768x90
		int width = eu.bl.common.ads.BannerAd.adWidth;
		// Each case is ad width, expected width, expected height. For example, 700 lies between
		// 640 and 768, so the banner is 640x100.
		int[][] cases = { { 320, 320, 50 }, { 700, 640, 100 }, { 800, 768, 90 } };
		for (int[] c : cases) {
			eu.bl.common.ads.BannerAd.adWidth = c[0];
			load(menu);
			assertEquals(c[1], loaded.getLayoutParams().width);
			assertEquals(c[2], loaded.getLayoutParams().height);
		}
		// adWidth is static, so it is restored for later tests.
		eu.bl.common.ads.BannerAd.adWidth = width;
		assertNull(failed);
	}
}
