/*
 * Shows a long message toast headed by the payment-failed text, with the given message as its
 * detail. It holds the shop only to read that string, so it can be posted and run later.
 */
package eu.bl.ad.tapjoy;

import eu.bl.common.social.SocialHub;

class PaymentFailedRunnable implements Runnable
{
	final ShopActivity activity;
	String message;
	
	public PaymentFailedRunnable (ShopActivity inActivity, String inMessage)
	{
		activity = inActivity;
		message = inMessage;
	}
	
	@Override
	public void run ()
	{
		SocialHub.instance.showMessageToast (activity.getString (R.string.shop_payment_failed), message, null, R.style.Theme_ItemView_MessageToast_Long, 0, true);
	}
}
