// Stand-in for the MoPub SDK's MoPubView (a banner): a plain "Ad" box once loaded, with the
// obfuscated names the app calls.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MoPubView extends TextView {
	private String adUnitId;

	public MoPubView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Loads an ad (loadAd): shows the box when an ad unit id is set. */
	public void b() {
		// Shows a gray Ad label without any request, unlike MoPub, which fetches a creative.
		if (adUnitId != null) {
			setText("Ad");
			setBackgroundColor(Color.LTGRAY);
		}
	}

	/** Destroys the banner (destroy): the box is cleared. */
	public void c() {
		adUnitId = null;
		setText(null);
		setBackgroundColor(Color.TRANSPARENT);
	}
}
