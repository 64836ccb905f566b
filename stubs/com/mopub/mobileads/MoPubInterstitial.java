// Stand-in for the MoPub SDK's MoPubInterstitial, with the obfuscated names BaseActivity calls.
// A load always fills and answers on the main looper; a shown ad stays "on screen" (in memory,
// nothing is drawn) until l() closes it.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Activity activity;
	private final String adUnitId;
	private InterstitialAdListener listener;
	private boolean loading;
	private boolean ready;
	private boolean showing;
	private boolean started = true;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/** isReady: an ad is loaded and not shown yet. */
	public boolean f() {
		return ready;
	}

	/** load: fetches an ad for the ad unit; the listener hears a(ad) or a(ad, error). */
	public void e() {
		if (loading || ready || activity == null) {
			return;
		}
		loading = true;
		// Answers on the next main-looper pass with no network request: any non-null ad unit
		// fills, unlike MoPub, whose load can fail with no fill or network errors.
		handler.post(new Runnable() {
			public void run() {
				if (!loading) {
					return; // destroyed meanwhile
				}
				loading = false;
				ready = adUnitId != null;
				if (listener != null) {
					if (ready) {
						listener.a(MoPubInterstitial.this);
					} else {
						listener.a(MoPubInterstitial.this, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
					}
				}
			}
		});
	}

	/** show: shows the loaded ad while the host activity is started; false when it cannot. */
	public boolean h() {
		if (!ready || !started) {
			return false;
		}
		// Nothing is drawn and no ad activity starts, unlike MoPub; the ad counts as on screen
		// until l().
		ready = false;
		showing = true;
		if (listener != null) {
			listener.b(this);
		}
		return true;
	}

	/** The host activity started. */
	public void i() {
		started = true;
	}

	/** The host activity stopped. */
	public void j() {
		started = false;
	}

	/** Back key: closes an ad on screen; true when it did (the key is used up). */
	public boolean l() {
		if (!showing) {
			return false;
		}
		showing = false;
		if (listener != null) {
			listener.c(this);
		}
		return true;
	}

	/** destroy: drops the loaded or showing ad and any load in flight. */
	public void k() {
		loading = false;
		ready = false;
		showing = false;
	}

	/** Releases the host activity and the listener. */
	public void o() {
		activity = null;
		listener = null;
	}

	public interface InterstitialAdListener {
		/** An ad loaded (onInterstitialLoaded). */
		void a(MoPubInterstitial ad);

		/** The load failed (onInterstitialFailed). */
		void a(MoPubInterstitial ad, MoPubErrorCode errorCode);

		/** The ad was shown (onInterstitialShown). */
		void b(MoPubInterstitial ad);

		/** The ad was dismissed (onInterstitialDismissed). */
		void c(MoPubInterstitial ad);
	}
}
