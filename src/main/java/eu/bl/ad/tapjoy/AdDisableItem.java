/*
 * A shop row that sells ad-free time for a token price, listed only while an AdFreeTimer exists
 * and is not yet permanent. Selecting the row, or taking the secondary action, first checks that
 * the device is online and the social account is signed in, and shows a toast if not. Only after
 * that check does the row become the active item or ask the shop to spend amount tokens. onDismiss
 * extends the timer by itemId, or makes it permanent when itemId is negative;
 * PurchaseFinishRunnable calls it on the shop's spendingItem.
 */
package eu.bl.ad.tapjoy;

import android.graphics.Bitmap;

import eu.bl.common.ads.AdFreeTimer;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.dialog.ConfirmDialog;
import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.graphics.ItemView;
import eu.bl.common.social.SocialHub;

public class AdDisableItem extends ShopItem
{
	/**
	 * A value of zero or more is passed to AdFreeTimer.extend on dismissal; any negative value
	 * makes the ad-free state permanent instead.
	 */
	public int itemId;
	public int amount;
	public int labelResId;
	public Bitmap iconBitmap;
	
	public AdDisableItem(int inItemId, int inAmount, int inResId, Bitmap inIconBitmap)
	{
		itemId = inItemId;
		amount = inAmount;
		labelResId = inResId;
		iconBitmap = inIconBitmap;
	}
	
	@Override
	public boolean isVisible ()
	{
		AdFreeTimer timer = AdFreeTimer.getInstance ();
		return (timer != null && !timer.isPermanent ());
	}
	
	@Override
	public void bindView (ItemView view)
	{
		view.applyStyle (R.style.Theme_ItemView_Shop_DisableAdvertisements);
		view.setMainText0 (view.getContext ().getString (R.string.shop_ad_disable));
		view.setMinor1Text0 (view.getContext ().getString (labelResId));
		view.setMinor2Text0 (""+amount);
		view.setMainImage (iconBitmap);
	}
	
	/**
	 * Returns true only when online and authenticated. The offline check comes first, so an
	 * offline user who is also signed out sees only the network toast.
	 */
	public boolean requireSocialLogin ()
	{
		boolean result = false;
		SocialHub hub = SocialHub.instance;
		if (!BaseApplication.instance.isOnline ())
		{
			hub.showToast (R.string.netstate_toast, GraphicsHelper.instance.loadBitmap (R.drawable.sn_checkbox_checked, 2, false), R.attr.SocialImageToast, 0, true);
		}
		else if (!hub.auth.isAuthenticated ())
		{
			hub.showToast (R.string.social_authenticated, hub.defaultImage, R.attr.SocialImageAndLongTextToast, 0, true);
		}
		else
		{
			result = true;
		}
		return result;
	}
	
	@Override
	public void onSelect (ShopActivity activity)
	{
		if (requireSocialLogin ())
		{
			activity.setActiveItem (this);
		}
	}

	@Override
	public void onConfirm (ShopActivity activity, ConfirmDialog dialog)
	{
		// The question gets two arguments: the token amount, and the row's two texts joined as
		// "ad-disable text, label text".
		dialog.messageView.setMainText0 (activity.getString (R.string.shop_dialog_question, amount, activity.getString (R.string.shop_ad_disable)+", "+activity.getString (labelResId)));
	}
	
	@Override
	public void onSecondaryAction (ShopActivity activity)
	{
		if (requireSocialLogin ())
		{
			activity.requestSpend (this, amount);
		}
	}

	@Override
	public void onDismiss (ShopActivity activity)
	{
		AdFreeTimer timer = AdFreeTimer.getInstance ();
		if (itemId >= 0)
		{
			timer.extend (itemId);
		}
		else
		{
			timer.makePermanent ();
		}
	}
}
