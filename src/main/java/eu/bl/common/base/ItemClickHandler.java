/*
 * Turns the list's click callback into the activity's onItemClicked. The row's item is looked up
 * through the adapter view, so the activity needs no reference to the adapter. With
 * LayoutAdapter's default getItem, that item is null.
 */
package eu.bl.common.base;

import android.view.View;
import android.widget.AdapterView;

/**
 * BaseActivity's default list listener: a tapped row goes to the activity's onItemClicked with its
 * position and the adapter's item for it.
 */
public class ItemClickHandler implements AdapterView.OnItemClickListener {
	final BaseActivity activity;

	public ItemClickHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onItemClicked(view, position, parent.getItemAtPosition(position));
	}
}
