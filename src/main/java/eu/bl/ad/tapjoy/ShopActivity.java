package eu.bl.ad.tapjoy;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import eu.bl.common.base.BaseActivity;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.dialog.ActionDialog;
import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.graphics.ItemView;
import eu.bl.common.social.SocialHub;

import java.util.ArrayList;

/**
 * This class represents the store view where the player can purchase new items
 * with earned tokens.
 * 
 * @see BaseActivity
 */
public class ShopActivity extends BaseActivity implements TapjoyNotifier, TapjoySpendPointsNotifier {
	/**
	 * Last total passed to the point callbacks. It starts at 0 and the header shows that value
	 * until the first reply arrives.
	 */
	public int tokens;
	public ArrayList<ShopItem> items;
	/**
	 * Item whose dialog is open. While it is set, list selections are ignored.
	 */
	public ShopItem activeItem;
	public Bitmap tokenImage;
	/**
	 * Item whose payment is in flight. While it is set, new spend requests and list selections are
	 * ignored.
	 */
	public ShopItem spendingItem;

	public ShopActivity() {
		super();
		activityFlags = 52;
	}

	/** @see BaseActivity#onCreate(Bundle) */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Everything below, super.onCreate included, runs only when handleSplashRedirect returns
		// false.
		if (!handleSplashRedirect(savedInstanceState)) {
			SocialHub.instance.reset();
			activeItem = null;

			// prepare the shop data
			tokenImage = GraphicsHelper.instance.loadBitmap(R.drawable.sn_bltoken, 2, false);
			// List order is display order: the offer first, then the status line, then the disable
			// offers.
			items = new ArrayList<ShopItem>();
			// offer
			items.add(new TapjoyItem());

			// service
			items.add(new AdStatusItem());
			// Days without ads (-1: for good), then the price in tokens.
			items.add(new AdDisableItem(1, 2, R.string.shop_ad_disable_day, tokenImage));
			items.add(new AdDisableItem(7, 10, R.string.shop_ad_disable_week, tokenImage));
			items.add(new AdDisableItem(31, 25, R.string.shop_ad_disable_month, tokenImage));
			items.add(new AdDisableItem(185, 100, R.string.shop_ad_disable_halfyear, tokenImage));
			items.add(new AdDisableItem(-1, 200, R.string.shop_ad_disable_permanent, tokenImage));
			listAdapter = new ShopItemAdapter(this, items);

			// show the shop
			setContentView(R.layout.shoplayout);

			// take care of the inherited fields
			super.onCreate(savedInstanceState);

			// init TapJoy
			TapjoyInitializer.initTapjoy(this);

			// prepare the view
			onFeatureResume();
		}
	}

	/** @see BaseActivity#onCreateDialog(int) */
	@Override
	protected Dialog onCreateDialog(int id) {
		// create an action dialog
		Dialog dialog = null;
		// A redirected activity (flag 0x2) is already finishing, so no dialog is created.
		if ((activityFlags & 2) == 0) {
			dialog = new ActionDialog(this, id, 0, R.string.shop_dialog_title, 0, 0);
			if (dialog != null) {
				dialog.setOwnerActivity(this);
			}
		}
		return dialog;
	}

	/**
	 * Called before a dialog is shown, to prepare it to be consumed.
	 * 
	 * @param id
	 *            the id of the dialog
	 * @param dialog
	 *            the dialog itself
	 * 
	 * @see BaseActivity#onPrepareDialog(int, Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// A dialog is filled in only when it is an ActionDialog and an item is pending. Any other
		// dialog is dismissed at once.
		if (dialog instanceof ActionDialog && activeItem != null) {
			activeItem.onConfirm(this, (ActionDialog) dialog);
		} else {
			// the dialog was opened by chance (and not here), so kill it
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/** @see BaseActivity#onDialogPrepared(Dialog, Object) */
	@Override
	public void onDialogPrepared(Dialog dialog, Object payload) {
		if (activeItem != null) {
			if (dialog instanceof ActionDialog) {
				// Only choice 0 runs the item's secondary action; any other choice just closes the
				// dialog.
				switch (((ActionDialog) dialog).choice) {
				case 0:
					activeItem.onSecondaryAction(this);
					break;

				default:
					break;
				}
			}
			// Cleared whatever the choice, so the next list selection can open a dialog again.
			activeItem = null;
		}
		onFeatureResume();
	}

	/**
	 * Sets the newly selected shop item in order to open a dialog.
	 * 
	 * @param item
	 *            the newly selected shop item
	 */
	public void setActiveItem(ShopItem item) {
		// Passing null clears the selection without opening a dialog.
		activeItem = item;
		if (activeItem != null) {
			showDialog(0);
		}
	}

	/**
	 * Requests spending of a certain amount of tokens.
	 * 
	 * @param item
	 *            the currently selected item
	 * @param price
	 *            the price of the selected item
	 */
	public void requestSpend(ShopItem item, int price) {
		// Only one spend may be pending. Later requests are dropped until spendingItem is cleared
		// again, which b(String) does on failure.
		if (spendingItem == null) {
			spendingItem = item;
			final TapjoyConnect instance = TapjoyConnect.a();
			instance.a(price, this);
		}
	}

	/**
	 * Handles the retrieval of an amount of tokens.
	 * 
	 * @param currencyName
	 *            the virtual currency name
	 * @param pointTotal
	 *            the total amount of points of this user
	 */
	@Override
	public void a(String currencyName, int pointTotal) {
		tokens = pointTotal;
		// Only the count is stored here. The view refresh is posted to handler and runs later on
		// that handler's thread.
		handler.post(new ShopRefreshRunnable(this));
	}

	/**
	 * Handles the case where we couldn't retrieve the amount of tokens.
	 * 
	 * @param error
	 *            a message describing the error
	 */
	@Override
	public void a(String error) {
		// ignore, keep old data
	}

	/**
	 * Called after the spending of tokens was successful.
	 * 
	 * @param currencyName
	 *            the currency name that we tried to spend
	 * @param pointTotal
	 *            the total amount of points that this user has left after
	 *            purchasing
	 */
	@Override
	public void b(String currencyName, int pointTotal) {
		// Unlike the failure path, this one leaves spendingItem set.
		tokens = pointTotal;
		handler.post(new PurchaseFinishRunnable(this));
	}

	/**
	 * Called when we could not spend points.
	 * 
	 * @param error
	 *            the error message describing the error
	 */
	@Override
	public void b(String error) {
		// Cleared before posting, so another purchase can be requested as soon as the failure is
		// reported.
		spendingItem = null;
		handler.post(new PaymentFailedRunnable(this, error));
	}

	/** @see BaseActivity#onResume() */
	@Override
	protected void onResume() {
		super.onResume();
		// Point totals are requested on every resume, not only on create.
		onFeatureUpdate();
	}

	/** @see BaseActivity#onFeatureResume() */
	@Override
	public void onFeatureResume() {
		// update the header
		ItemView top = (ItemView) findViewById(R.id.ShopHeader);
		if (top != null) {
			// Shows 0 until the first point total arrives.
			top.setMainText0("" + tokens);
			top.setMainImage(tokenImage);
		}
		// make sure all items are up-to-date (esp. visible)
		if (listAdapter != null) {
			((ShopItemAdapter) listAdapter).pruneHiddenItems();
		}
	}

	/** @see BaseActivity#onFeatureUpdate() */
	@Override
	public void onFeatureUpdate() {
		super.onFeatureUpdate();
		final TapjoyConnect instance = TapjoyConnect.a();
		// Skipped when offline or when no instance is available. In that case tokens keeps its
		// last value.
		if (instance != null && BaseApplication.instance.isOnline()) {
			// get the current purchasing points
			instance.a(this);
		}
	}

	/**
	 * Handles a selected list item unless a dialog or a payment is pending.
	 * 
	 * @param view
	 *            the selected view
	 * @param position
	 *            the position of the view in the list
	 * @param payload
	 *            the item bound to the view
	 */
	@Override
	protected void onItemClicked(View view, int position, Object payload) {
		// Selections are ignored while a dialog or a payment is pending, so extra taps cannot
		// start a second purchase.
		if (activeItem == null && spendingItem == null) {
			if (payload instanceof ShopItem) {
				((ShopItem) payload).onSelect(this);
			}
		}
	}
}
