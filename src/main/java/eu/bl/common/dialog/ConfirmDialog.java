/*
 * Builds its content from the okdialog layout, finds the question and the two button ItemViews,
 * and sends both button clicks and cancellation to choose. choose records the index, dismisses the
 * dialog, then calls the owner's onDialogPrepared, where the owner reads choice from the dialog it
 * receives. A dialog whose owner is not a BaseActivity only closes.
 */
package eu.bl.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import eu.bl.common.R;
import eu.bl.common.base.BaseActivity;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.graphics.ItemView;

/**
 * A question (messageView) with two choices, OK (0) and Cancel (1). A choice, or the back key as
 * Cancel, is stored in choice, closes the dialog and is handed to the owner activity's
 * onDialogPrepared with the dialog id as payload.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {
	public final int id;
	/** The last choice made: 0 OK, 1 Cancel, -1 none yet. */
	public int choice = -1;
	protected ViewGroup layout;
	public ItemView messageView;
	protected ItemView[] buttons;

	public ConfirmDialog(Activity activity, int id) {
		super(activity);
		this.id = id;
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout = (ViewGroup) getLayoutInflater().inflate(R.layout.okdialog, null);
		setContentView(layout);
		Drawable background = BaseApplication.instance.getDialogBackground(this);
		// A null background keeps the theme's window background.
		if (background != null) {
			getWindow().setBackgroundDrawable(background);
		}

		messageView = (ItemView) findViewById(R.id.question);
		buttons = new ItemView[] { (ItemView) findViewById(R.id.button0), (ItemView) findViewById(R.id.button1) };
		buttons[0].setMainText0(activity.getString(R.string.word_ok));
		buttons[1].setMainText0(activity.getString(R.string.word_cancel));
		for (ItemView button : buttons) {
			button.setOnClickListener(this);
		}
		setOnCancelListener(this);
	}

	@Override
	public void onClick(View view) {
		// Any view other than the first button counts as Cancel.
		choose(view == buttons[0] ? 0 : 1);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		choose(1);
	}

	protected void choose(int index) {
		// Set before dismiss and the callback, so the owner sees the choice just made.
		choice = index;
		dismiss();
		Activity owner = getOwnerActivity();
		if (owner instanceof BaseActivity) {
			((BaseActivity) owner).onDialogPrepared(this, id);
		}
	}
}
