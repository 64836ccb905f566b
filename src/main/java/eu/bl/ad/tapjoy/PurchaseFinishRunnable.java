/*
 * Finishes a spend: the shop's spendingItem applies its effect through onDismiss, the field is
 * cleared so a second run does nothing, and the shop is refreshed.
 */
package eu.bl.ad.tapjoy;

class PurchaseFinishRunnable implements Runnable
{
	final ShopActivity activity;
	
	PurchaseFinishRunnable (ShopActivity inActivity)
	{
		activity = inActivity;
	}
	
	@Override
	public void run ()
	{
		if (activity.spendingItem != null)
		{
			activity.spendingItem.onDismiss (activity);
			activity.spendingItem = null;
			activity.onFeatureResume ();
		}
	}
}
