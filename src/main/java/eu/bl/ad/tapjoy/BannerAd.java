package eu.bl.ad.tapjoy;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.CustomEventBanner.CustomEventBannerListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;

import java.util.Map;

/**
 * Tapjoy banner adapter for MoPub.
 * 
 * @see com.mopub.mobileads.CustomEventBanner
 * @see com.tapjoy.TapjoyDisplayAdNotifier
 */
public class BannerAd extends CustomEventBanner implements View.OnTouchListener, TapjoyDisplayAdNotifier {
	/**
	 * Holds the listener passed to the load method; the callbacks below report through it.
	 */
	private CustomEventBannerListener listener;
	private View adView;

	/**
	 * Loads and initializes the Tapjoy banner.
	 * 
	 * @param context
	 *            the context of the application
	 * @param listener
	 *            the custom event banner listener
	 * @param localExtras
	 *            the local extras
	 * @param serverExtras
	 *            the server extras
	 * @see com.mopub.mobileads.CustomEventBanner.CustomEventBannerListener
	 */
	@Override
	protected void a(Context context, CustomEventBannerListener listener, Map localExtras,
			Map serverExtras) {
		// Stored before the try block so the catch clause can report a failure through it, even if
		// initialization throws.
		this.listener = listener;
		try {
			TapjoyInitializer.initTapjoy(context);
			TapjoyConnect instance = TapjoyConnect.a();
			// pick the banner size that fits the available width
			final String bannerSize;
			// Widths of 640 or more get the large banner; anything smaller, including zero, falls
			// back to 320x50.
			if (eu.bl.common.ads.BannerAd.adWidth >= 640) {
				bannerSize = "640x100";
			} else {
				bannerSize = "320x50";
			}
			final String displayAdSize;
			// Only widths of 768 or more switch to 768x90; otherwise the banner size is reused,
			// e.g. width 700 gives 640x100.
			if (eu.bl.common.ads.BannerAd.adWidth >= 768) {
				displayAdSize = "768x90";
			} else {
				displayAdSize = bannerSize;
			}
			instance.a(displayAdSize);
			instance.a(this);
		} catch (Throwable error) {
			// Any Throwable, errors included, becomes a configuration error and is not rethrown.
			this.listener.a(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}

	/**
	 * Called when the ad should be cleaned up.
	 */
	@Override
	protected void a() {
		// Detaching the touch listener stops a view that outlives this adapter from reaching
		// onTouch.
		if (adView != null) {
			adView.setOnTouchListener(null);
		}
		adView = null;
	}

	/**
	 * Called when an ad is ready.
	 * 
	 * @param bannerAds
	 *            the banner ad view
	 */
	@Override
	public void a(View bannerAds) {
		adView = bannerAds;
		// install a touch listener so that the ad can have a click event
		// attached
		adView.setOnTouchListener(this);
		listener.a(bannerAds);
	}

	/**
	 * Service callback that handles when the ad failed to load
	 * 
	 * @param error
	 *            a message describing the error
	 */
	@Override
	public void a(String error) {
		// Every load failure is reported as no fill; the error text is dropped.
		listener.a(MoPubErrorCode.NETWORK_NO_FILL);
	}

	/**
	 * A callback that handles clicks to the advertising view
	 * 
	 * @param v
	 *            the view that received the event
	 * @param event
	 *            the event itself
	 * 
	 * @return false because we didn't consume the event
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the first touch of a gesture on the current ad view counts, so one tap makes a
		// single call, not one per move event.
		if (adView == v && event.getAction() == MotionEvent.ACTION_DOWN) {
			listener.c();
		}
		return false; // we didn't consume the event, so return false
	}
}
