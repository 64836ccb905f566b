/*
 * A read-only shop row that reports the ad state from AdFreeTimer: no status without a timer, the
 * permanent or ads-active text, or else a date and time taken from the timer's calendar. Only
 * bindView is overridden, so the row is always visible and its other callbacks do nothing.
 */
package eu.bl.ad.tapjoy;

import android.content.Context;

import eu.bl.common.ads.AdFreeTimer;
import eu.bl.common.graphics.ItemView;

import java.text.DateFormat;
import java.util.Date;

public class AdStatusItem extends ShopItem
{
	@Override
	public void bindView (ItemView view)
	{
		Context context = view.getContext ();
		
		String status;
		AdFreeTimer timer = AdFreeTimer.getInstance ();
		if (timer == null)
		{
			status = null;
		}
		else if (timer.isPermanent () || !timer.isActive ())
		{
			status = context.getString ((timer.isPermanent ()) ? R.string.shop_ad_disabled_perm : R.string.shop_ad_active);
		}
		else
		{
			// The calendar time is split into a medium-style date and a short-style time, both in
			// the default locale, and passed as two format arguments.
			Date date = timer.calendar.getTime ();
			status = context.getString (R.string.shop_ad_disabled, DateFormat.getDateInstance (DateFormat.MEDIUM).format (date), DateFormat.getTimeInstance (DateFormat.SHORT).format (date));
		}
		
		view.applyStyle (R.style.Theme_ItemView_Shop_Advertisements);
		view.setMainText0 (context.getString (R.string.shop_advertisements));
		view.setMinor1Text0 (status);
		view.setMinor2Text0 (null);
		view.setMainImage (null);
	}
}
