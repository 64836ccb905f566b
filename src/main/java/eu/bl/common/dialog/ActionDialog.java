/*
 * Adds a header ItemView above the content that ConfirmDialog inflated. It replaces the OK or
 * Cancel text only when a non-zero resource id is given.
 */
package eu.bl.common.dialog;

import android.app.Activity;

import eu.bl.common.R;
import eu.bl.common.graphics.ItemView;

/**
 * A ConfirmDialog under a header line: the title with an optional icon. The choices can be
 * renamed; a resource id of 0 keeps the icon off and the choices OK / Cancel.
 */
public class ActionDialog extends ConfirmDialog {
	public ItemView headerView;

	public ActionDialog(Activity activity, int id, int iconRes, int titleRes, int okRes, int cancelRes) {
		super(activity, id);
		headerView = new ItemView(activity, null, R.style.Theme_ItemView_Header_Dialog);
		headerView.setMainText0(activity.getString(titleRes));
		if (iconRes != 0) {
			headerView.setMainDrawable(iconRes);
		}
		// Index 0 places the header before the question and the buttons.
		layout.addView(headerView, 0);
		if (okRes != 0) {
			buttons[0].setMainText0(activity.getString(okRes));
		}
		if (cancelRes != 0) {
			buttons[1].setMainText0(activity.getString(cancelRes));
		}
	}
}
