// Stand-in for the MoPub SDK's MoPubConversionTracker: records the app-open conversion in the
// "mopubSettings" preferences, under "<package> tracked", as the SDK does once it is reported.
package com.mopub.mobileads;

import android.content.Context;

public class MoPubConversionTracker {
	public void reportAppOpen(Context context) {
		// Stores the flag at once, without MoPub's network report.
		context.getSharedPreferences("mopubSettings", Context.MODE_PRIVATE).edit()
				.putBoolean(context.getPackageName() + " tracked", true).commit();
	}
}
