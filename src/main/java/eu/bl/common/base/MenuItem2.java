/*
 * Menu entry whose label and icon are resolved from resource ids when it is built, with 0 skipping
 * either one; bindView copies both onto an ItemView and ignores null.
 */
package eu.bl.common.base;

import android.content.res.Resources;
import android.graphics.Bitmap;

import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.graphics.ItemView;

public class MenuItem2 {

	public String label;
	public Bitmap icon;
	
	public MenuItem2(int stringRes, int iconRes) {
		Resources res = BaseApplication.instance.getResources();
		if(stringRes != 0) {
			label = res.getString(stringRes);
		}
		if(iconRes != 0) {
			icon = GraphicsHelper.getBitmap(iconRes);
		}
	}
	
	public void bindView(ItemView itemView) {
		if(itemView != null) {
			itemView.setMainText0(label);			
			itemView.setMainImage(icon);
		}
	}
}
