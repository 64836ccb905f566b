/*
 * One instance can serve many views. It forwards each click to the activity with the clicked
 * view's id, so the activity tells views apart by id, not by listener.
 */
package eu.bl.common.base;

import android.view.View;

/**
 * The listener BaseActivity shares among the views registered with registerClickView: a click
 * goes to the activity's onViewClicked with the view's id.
 */
public class ClickHandler implements View.OnClickListener {
	final BaseActivity activity;

	public ClickHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onViewClicked(view, view.getId());
	}
}
