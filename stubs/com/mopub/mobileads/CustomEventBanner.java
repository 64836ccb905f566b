// Stand-in for the MoPub SDK's CustomEventBanner (base of banner adapters that MoPub loads), with
// its obfuscated names.
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CustomEventBanner {
	/** Loads a banner and reports to the listener (loadBanner). */
	protected abstract void a(Context context, CustomEventBannerListener listener, Map localExtras, Map serverExtras);

	/** Releases the banner (onInvalidate). */
	protected abstract void a();

	/**
	 * MoPub's listener also has expand, collapse and leave-application callbacks.
	 */
	public interface CustomEventBannerListener {
		/** The banner loaded (onBannerLoaded). */
		void a(View bannerView);

		/** The banner failed (onBannerFailed). */
		void a(MoPubErrorCode errorCode);

		/** The banner was clicked (onBannerClicked). */
		void c();
	}
}
