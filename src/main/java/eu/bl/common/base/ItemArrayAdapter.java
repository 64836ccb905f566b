/*
 * List adapter over a MenuItem2 array. It builds one ItemView per position the first time that
 * position is requested and keeps it in itemViews. Because convertView is ignored, each item is
 * bound only once.
 */
package eu.bl.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import eu.bl.common.graphics.ItemView;

public class ItemArrayAdapter extends LayoutAdapter {

	public MenuItem2[] items;
	public ItemView[] itemViews;
	
	public ItemArrayAdapter(Context context, int style, MenuItem2[] items) {
			super(context, style);			
			this.items = items;
			// itemViews has the same length as items, or is null when items is null.
			itemViews = (items != null) ? new ItemView[items.length] : null;
	}
	
	@Override
    public int getCount() {
    	return items != null ? items.length : 0;
    }
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		ItemView itemView = itemViews[position];
		if(itemView == null) {
			itemView = new ItemView(context, null, style);
			itemViews[position] = itemView;
			items[position].bindView(itemView);
		}
		return itemView;
	}
	
	@Override
	public int getItemViewType(int position) {
		return -2;
	}
}
