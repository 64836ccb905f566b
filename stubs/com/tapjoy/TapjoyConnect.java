// Stand-in for the Tapjoy SDK's TapjoyConnect (points, offer wall, display ads), with the
// obfuscated names the app calls. The point balance lives in memory: it starts at 0 and only a
// test's own addPoints call raises it. Answers arrive on the main looper, as the SDK's would.
package com.tapjoy;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class TapjoyConnect {
	public static final String CURRENCY = "Tokens";

	private static TapjoyConnect instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	public final String appId;
	public final String secretKey;
	private int points = 0;
	private String displayAdSize = "320x50";
	/** How many times the offer wall was opened. */
	public int offerWallShows = 0;

	private TapjoyConnect(Context context, String appId, String secretKey) {
		this.context = context.getApplicationContext();
		this.appId = appId;
		this.secretKey = secretKey;
	}

	/** Connects the app (requestTapjoyConnect). */
	public static void a(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect(context, appId, secretKey);
	}

	/** The connected instance, null before a(Context, String, String). */
	public static TapjoyConnect a() {
		return instance;
	}

	/** For tests only: the user earns points (as on the offer wall). */
	public void addPoints(int amount) {
		points += amount;
	}

	/** Reports the point balance (getTapPoints). */
	public void a(final TapjoyNotifier notifier) {
		// The balance is read from a local counter in this stub, whereas Tapjoy's SDK asks its
		// server for it; the error callback is never called here.
		final int total = points;
		handler.post(new Runnable() {
			public void run() {
				notifier.a(CURRENCY, total);
			}
		});
	}

	/** Spends points (spendTapPoints); fails when the balance is too low. */
	public void a(int amount, final TapjoySpendPointsNotifier notifier) {
		final boolean paid = amount <= points;
		if (paid) {
			points -= amount;
		}
		final int total = points;
		handler.post(new Runnable() {
			public void run() {
				if (paid) {
					notifier.b(CURRENCY, total);
				} else {
					notifier.b("Not enough " + CURRENCY);
				}
			}
		});
	}

	/** Opens the offer wall (showOffers): recorded only, nothing is shown. */
	public void b() {
		offerWallShows++;
	}

	/** Sets the display ad size, "WIDTHxHEIGHT". */
	public void a(String size) {
		displayAdSize = size;
	}

	/** Loads a display ad (getDisplayAd): a plain "Ad" box of the set size. */
	public void a(final TapjoyDisplayAdNotifier notifier) {
		// This stub builds a local grey box instead of fetching an ad from Tapjoy, and it never
		// reports a load error.
		String[] wh = displayAdSize.split("x");
		final TextView view = new TextView(context);
		view.setText("Ad");
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(Color.LTGRAY);
		view.setLayoutParams(new ViewGroup.LayoutParams(Integer.parseInt(wh[0]), Integer.parseInt(wh[1])));
		handler.post(new Runnable() {
			public void run() {
				notifier.a(view);
			}
		});
	}
}
