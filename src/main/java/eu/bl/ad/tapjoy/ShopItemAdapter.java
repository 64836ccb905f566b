/*
 * A list adapter over a raw list of ShopItem objects. Each row is an ItemView, reused when the
 * list hands one back, which the item at that position fills through bindView. pruneHiddenItems
 * removes every invisible item from the list passed to the constructor, not from a copy.
 */
package eu.bl.ad.tapjoy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import eu.bl.common.base.LayoutAdapter;
import eu.bl.common.graphics.ItemView;

import java.util.ArrayList;

public class ShopItemAdapter extends LayoutAdapter
{
	public ArrayList items;
	
	public ShopItemAdapter (Context context, ArrayList inItems)
	{
		super (context, 0);
		items = inItems;
		notifyDataSetChanged ();
	}
	
	@Override
	public int getCount ()
	{
		return items.size ();
	}
	
	public void pruneHiddenItems ()
	{
		// The index advances only when an item stays, because remove shifts the next item into
		// slot i. For example, with [A, hidden B, C], i stays at 1 after B is removed and then
		// checks C.
		for (int i = 0; i < items.size ();)
		{
			if (((ShopItem) items.get (i)).isVisible ())
			{
				++i;
			}
			else
			{
				items.remove (i);
			}
		}
		notifyDataSetChanged ();
	}

	@Override
	public Object getItem (int position)
	{
		return items.get (position);
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent)
	{
		// A recycled view is cast straight to ItemView; a new one is built with the
		// SocialDashboardLine style attribute.
		ItemView view = (ItemView) convertView;
		if (view == null)
		{
			view = new ItemView (context, null, R.attr.SocialDashboardLine);
		}

		ShopItem item = (ShopItem) items.get (position);
		item.bindView (view);
		return view;
	}
}
