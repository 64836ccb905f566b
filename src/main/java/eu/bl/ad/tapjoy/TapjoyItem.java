/*
 * A shop row offering tokens through Tapjoy. When online, selecting it calls into TapjoyConnect;
 * when offline, it shows the same network toast as the ad-disable row and does nothing else.
 */
package eu.bl.ad.tapjoy;

import com.tapjoy.TapjoyConnect;

import eu.bl.common.base.BaseApplication;
import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.graphics.ItemView;
import eu.bl.common.social.SocialHub;

public class TapjoyItem extends ShopItem
{
	@Override
	public void bindView (ItemView view)
	{
		view.applyStyle (R.style.Theme_ItemView_Shop_Tapjoy);
		// A reused view may still show another item's drawable or image, so both are cleared here.
		view.setMainDrawable (0);
		view.setMainText0 (view.getContext ().getString (R.string.shop_get_tokens));
		view.setMinor1Text0 (view.getContext ().getString (R.string.shop_via_tapjoy));
		view.setMinor2Text0 (null);
		view.setMainImage (null);
	}
	
	@Override
	public void onSelect (ShopActivity activity)
	{
		if (BaseApplication.instance.isOnline ())
		{
			TapjoyConnect.a ().b ();
		}
		else
		{
			SocialHub.instance.showToast (R.string.netstate_toast, GraphicsHelper.instance.loadBitmap (R.drawable.sn_checkbox_checked, 2, false), R.attr.SocialImageToast, 0, true);
		}
	}
}
