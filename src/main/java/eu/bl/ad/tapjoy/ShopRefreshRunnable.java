/*
 * Wraps the shop's onFeatureResume in a Runnable so that a refresh can be posted and run later.
 */
package eu.bl.ad.tapjoy;

class ShopRefreshRunnable implements Runnable
{
	final ShopActivity activity;
	
	ShopRefreshRunnable (ShopActivity inActivity)
	{
		 activity = inActivity;
	}
	
	@Override
	public void run ()
	{
		activity.onFeatureResume ();
	}
}
