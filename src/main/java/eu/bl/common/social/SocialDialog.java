/*
 * Builds its layout in code: a vertical LinearLayout holding a message ItemView above an OK
 * ItemView whose click dismisses the dialog.
 */
package eu.bl.common.social;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import eu.bl.common.R;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.graphics.ItemView;

/**
 * BaseActivity's dialog -1: a message (setText, e.g. the submitted score) over an OK button that
 * closes it.
 */
public class SocialDialog extends Dialog implements View.OnClickListener
{
	protected ItemView messageView;

	public SocialDialog(Context context)
	{
		super(context);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		messageView = new ItemView(context, null, R.style.Theme_ItemView_DoubleLine_Dialog);
		layout.addView(messageView);
		ItemView ok = new ItemView(context, null, R.attr.SocialButton);
		ok.setMainText0(context.getString(R.string.word_ok));
		ok.setOnClickListener(this);
		layout.addView(ok);
		Drawable background = BaseApplication.instance.getDialogBackground(this);
		// The application may give no background; the layout then keeps its default one.
		if(background != null)
			layout.setBackgroundDrawable(background);
		setContentView(layout);
	}

	public void setText(String text)
	{
		messageView.setMainText0(text);
	}

	public void onClick(View v)
	{
		// Only the OK button has this listener, so any click that reaches here closes the dialog.
		dismiss();
	}
}
