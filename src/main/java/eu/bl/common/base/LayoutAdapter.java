/*
 * Gives list adapters a stored context and style, plus resume and pause hooks. getItemId returns
 * the position, and getItem returns null unless a subclass overrides it.
 */
package eu.bl.common.base;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters: keeps the context and the ItemView style its rows use. The activity
 * calls resume and pause from its own onResume and onPause.
 */
public abstract class LayoutAdapter extends BaseAdapter {

	protected Context context;
	protected int style;

	public LayoutAdapter(Context context, int style) {
		this.context = context;
		this.style = style;
	}

	/**
	 * Rows are bound again when the screen returns, so they show state changed meanwhile.
	 */
	public void resume() {
		// notifyDataSetChanged makes the list request its visible rows again through getView.
		notifyDataSetChanged();
	}

	/**
	 * Subclasses stop here what their rows keep running while shown.
	 */
	public void pause() {
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
