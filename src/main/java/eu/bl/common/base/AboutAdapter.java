/*
 * Extends the resource list of about rows with store links once the installing store is known. It
 * adds a rate row and a more-apps row at the end. For Google Play installs with an app wall URL
 * and a network connection, it also adds an app wall row just before them. The descriptions hold
 * the URLs that ItemViewActivity opens on click.
 */
package eu.bl.common.base;

import android.content.Context;
import android.graphics.Bitmap;

import eu.bl.common.R;
import eu.bl.common.graphics.GraphicsHelper;

public class AboutAdapter extends ResourceArrayAdapter {
	
	public AboutAdapter(Context c, int resId) {
		super(c, resId);
		int store = AboutActivity.getStoreType();
		// With no known store the list stays as loaded.
		if(store == 0) {
			notifyDataSetChanged();
			return;
		}
		
		// The app wall entry is only offered for Google Play installs
		boolean showAppWall = (store == 1 && BaseApplication.instance.appWallUrl != null && BaseApplication.instance.isOnline());

		// Example: four loaded rows with the app wall shown give 7 rows, with the app wall at 4,
		// rate at 5 and more apps at 6; without the app wall there are 6 rows.
		itemCount += 1 + (showAppWall ? 1 : 0) + 1;
		
		String[] oldLabels = labels;
		labels = new String[itemCount];
		// The copy loops run over the old array lengths, so the new tail stays null until it is
		// filled below.
		for(int i = 0, j = oldLabels.length; i < j; ++i)
			labels[i] = oldLabels[i];
		
		labels[itemCount - 2] = c.getString(R.string.about_market_rate);
		labels[itemCount - 1] = c.getString(R.string.about_market_others);
		
		String[] oldDescriptions = descriptions;
		descriptions = new String[itemCount];
		for(int i = 0, j = oldDescriptions.length; i < j; ++i)
			descriptions[i] = oldDescriptions[i];
			
		descriptions[itemCount - 2] = AboutActivity.getRateUrl(store);
		descriptions[itemCount - 1] = AboutActivity.getMoreAppsUrl(store);
		
		Bitmap[] oldIcons = icons;
		icons = new Bitmap[itemCount];
		for(int i = 0, j = oldIcons.length; i < j; ++i)
			icons[i] = oldIcons[i];
		icons[itemCount - 2] = GraphicsHelper.instance.loadBitmap(R.drawable.about_rate, 2, false);
		icons[itemCount - 1] = GraphicsHelper.instance.loadBitmap(R.drawable.about_market, 2, false);
		
		int[] oldStyleIds = styleIds;
		styleIds = new int[itemCount];
		// Rows past the original style ids get defaultStyleId; the last two, and the app wall row
		// when shown, are set below.
		for(int i = 0, j = itemCount - 1; i < j; ++i)
			styleIds[i] = (i < oldStyleIds.length) ? oldStyleIds[i] : defaultStyleId;
		styleIds[itemCount - 2] = styleIds[itemCount - 1] = R.style.Theme_ItemView_AboutLine_ImageBack;
			
		if(showAppWall) {
			labels[itemCount - 3] = c.getString(R.string.about_appwall);
			descriptions[itemCount - 3] = BaseApplication.instance.appWallUrl;
			
			icons[itemCount - 3] = GraphicsHelper.instance.loadBitmap(R.drawable.about_appwall, 2, false);
			
			styleIds[itemCount - 3] = R.style.Theme_ItemView_AboutLine_ImageBack;
		}
		
		notifyDataSetChanged();
	}
}
