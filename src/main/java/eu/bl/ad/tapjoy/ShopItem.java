/*
 * Base class for shop rows, with callbacks that do nothing and visibility true by default.
 * Subclasses override only the hooks they need; ShopItemAdapter calls isVisible and bindView.
 */
package eu.bl.ad.tapjoy;

import eu.bl.common.dialog.ConfirmDialog;
import eu.bl.common.graphics.ItemView;

public class ShopItem
{
	public void bindView (ItemView view) {}
	public boolean isVisible () { return true; }
	public void onSelect (ShopActivity activity) {}
	public void onConfirm (ShopActivity activity, ConfirmDialog dialog) {}
	public void onSecondaryAction (ShopActivity activity) {}
	public void onDismiss (ShopActivity activity) {}
}
