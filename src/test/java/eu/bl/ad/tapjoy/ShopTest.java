/*
 * Tests the token shop opened from the main menu footer: the header balance, the seven list rows,
 * and buying no-ads time with tokens, saved through the registry. Also covers the toasts shown
 * when payment fails, the player is signed out or the network is off. The helpers read the custom
 * views' private texts array by reflection and tap rows, pressing a confirm dialog's first button
 * when one opens.
 */
package eu.bl.ad.tapjoy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.scoreloop.client.android.core.model.Game;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

import eu.bl.africa.fun.AppLauncher;
import eu.bl.common.ads.AdFreeTimer;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.dialog.ActionDialog;
import eu.bl.common.social.SocialHub;

import java.text.DateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopTest {
	/**
	 * One day in milliseconds, used to check the timer's expected end.
	 */
	static final long DAY = 86400000L;

	/** Cold start, then the main menu's footer opens the shop. */
	static ShopActivity openShop() throws Exception {
		Activity menu = AppLauncher.coldStart();
		menu.findViewById(eu.bl.africa.fun.R.id.footer).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		// Fails early if the footer starts any other activity.
		assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, next).setup().get();
		idle();
		return shop;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static CharSequence text(View v, int i) {
		// The views keep their strings in a private texts array; a null element shows up as "null"
		// in the joined strings.
		return ((CharSequence[]) ReflectionHelpers.getField(v, "texts"))[i];
	}

	static String row(ShopActivity shop, int i) {
		View v = shop.listView.getAdapter().getView(i, null, shop.listView);
		return text(v, 0) + "|" + text(v, 1) + "|" + text(v, 2);
	}

	static String header(ShopActivity shop) {
		return text(shop.findViewById(R.id.ShopHeader), 0).toString();
	}

	/** The balance as the Tapjoy stand-in reports it. */
	static int balance() {
		// Stays -1 if the notifier is not called before idle returns.
		final int[] total = { -1 };
		TapjoyConnect.a().a(new TapjoyNotifier() {
			public void a(String currency, int points) { total[0] = points; }
			public void a(String error) {}
		});
		idle();
		return total[0];
	}

	/** Taps list row i and, when the confirm dialog opens, presses OK. Returns the dialog. */
	static ActionDialog buy(ShopActivity shop, int i) {
		// Clears the last dialog, so a tap that opens none returns null rather than an earlier
		// dialog.
		ShadowDialog.reset();
		shop.removeDialog(0); // Robolectric prepares a kept dialog only once
		shop.listView.performItemClick(null, i, i);
		idle();
		ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
		if (dialog != null) {
			((View[]) ReflectionHelpers.getField(dialog, "buttons"))[0].performClick();
			idle();
		}
		return dialog;
	}

	static String toast() {
		return text(ShadowToast.getLatestToast().getView(), 0) + "|" + text(ShadowToast.getLatestToast().getView(), 1);
	}

	@Test
	public void footerOpensShopWithBalanceAndRows() throws Exception {
		ShopActivity shop = openShop();
		assertEquals("" + balance(), header(shop));
		assertNotNull(shop.tokenImage);
		assertSame(shop.tokenImage, ReflectionHelpers.getField(shop.findViewById(R.id.ShopHeader), "mainImage"));
		ListView list = shop.listView;
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("Get tokens|Free tokens from Tapjoy offers|null", row(shop, 0));
		assertEquals("Advertisements|Ads are shown|null", row(shop, 1));
		// Each label is the row's second and third texts (duration, then price in tokens), for
		// rows 2 to 6.
		String[] labels = { "for a day|2", "for a week|10", "for a month|25", "for half a year|100", "for good|200" };
		for (int i = 0; i < 5; i++) {
			assertEquals("No ads|" + labels[i], row(shop, i + 2));
		}
		// Get tokens opens the offer wall when online
		int shows = TapjoyConnect.a().offerWallShows;
		list.performItemClick(null, 0, 0);
		assertEquals(shows + 1, TapjoyConnect.a().offerWallShows);
	}

	@Test
	public void purchaseWithAddedTokensExtendsTimerThenOffersDrop() throws Exception {
		ShopActivity shop = openShop();
		int before = balance();
		// Adds tokens and notifies the shop, so the header shows the higher balance before buying.
		TapjoyConnect.a().addPoints(10);
		shop.onFeatureUpdate();
		idle();
		assertEquals("" + (before + 10), header(shop));

		long start = System.currentTimeMillis();
		// Row 3 is the week offer at 10 tokens, exactly the added amount, so the balance should
		// return to before.
		ActionDialog dialog = buy(shop, 3);
		assertEquals("Spend 10 tokens on: No ads, for a week?", text(dialog.messageView, 0).toString());
		AdFreeTimer timer = AdFreeTimer.getInstance();
		long end = timer.calendar.getTimeInMillis();
		// The end must fall between start plus seven days and now plus seven days, which allows
		// for the time the purchase took.
		assertTrue(end >= start + 7 * DAY && end <= System.currentTimeMillis() + 7 * DAY);
		assertEquals(before, balance());
		assertEquals("" + before, header(shop));
		DateFormat date = DateFormat.getDateInstance(DateFormat.MEDIUM);
		DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
		assertEquals("Advertisements|No ads until " + date.format(timer.calendar.getTime()) + ", "
				+ time.format(timer.calendar.getTime()) + "|null", row(shop, 1));
		// saved: the registry file holds the new end
		timer.calendar.setTimeInMillis(0);
		// Clearing the calendar and reloading the registry must bring the end back, which holds
		// only if the purchase saved it.
		eu.bl.common.storage.EventLogger.load();
		assertEquals(end, timer.calendar.getTimeInMillis());
		assertEquals(7, shop.listView.getAdapter().getCount());

		// for good: the offers drop from the list
		TapjoyConnect.a().addPoints(200);
		dialog = buy(shop, 6);
		assertEquals("Spend 200 tokens on: No ads, for good?", text(dialog.messageView, 0).toString());
		assertTrue(timer.isPermanent());
		assertEquals(before, balance());
		// A permanent timer leaves only the Get tokens and Advertisements rows.
		assertEquals(2, shop.listView.getAdapter().getCount());
		assertEquals("Advertisements|No ads, for good|null", row(shop, 1));
	}

	@Test
	public void failedPaymentOfflineAndSignedOutLeaveTimerAlone() throws Exception {
		ShopActivity shop = openShop();
		int before = balance();
		// Precondition: the month offer at row 4 costs 25, which this balance cannot pay.
		assertTrue(before < 25);
		AdFreeTimer timer = AdFreeTimer.getInstance();

		// not enough tokens: the payment-failed toast, no change, and a later try is taken
		buy(shop, 4);
		assertEquals("Payment failed|Not enough Tokens", toast());
		assertFalse(timer.isActive());
		assertEquals(before, balance());
		assertEquals("Advertisements|Ads are shown|null", row(shop, 1));
		// Neither item stays held after the refusal.
		assertNull(shop.spendingItem);
		assertNull(shop.activeItem);

		// signed out: the sign-in toast and no dialog
		Session session = SocialHub.instance.auth;
		// A session built from User.a(null, null) and no game; the previous session is put back
		// once the sign-in toast is checked.
		SocialHub.instance.auth = ReflectionHelpers.callConstructor(Session.class,
				ClassParameter.from(User.class, User.a(null, null)), ClassParameter.from(Game.class, null));
		assertNull(buy(shop, 2));
		assertEquals("Sign in to the game server first|null", toast());
		SocialHub.instance.auth = session;

		// offline: the offline toast for an offer and for Get tokens, no offer wall
		ReflectionHelpers.setField(BaseApplication.instance, "connected", false);
		// Cleared so the assertion sees the toast from this tap, not the earlier sign-in toast.
		ShadowToast.reset();
		assertNull(buy(shop, 2));
		assertEquals("No network connection|null", toast());
		ShadowToast.reset();
		int shows = TapjoyConnect.a().offerWallShows;
		shop.listView.performItemClick(null, 0, 0);
		assertEquals("No network connection|null", toast());
		assertEquals(shows, TapjoyConnect.a().offerWallShows);
		assertFalse(timer.isActive());
	}
}
