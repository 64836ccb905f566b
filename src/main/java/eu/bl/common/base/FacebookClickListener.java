/*
 * Builds the page address from the company string with its spaces removed, and opens it in
 * whichever app handles a view intent. It does nothing while offline.
 */
package eu.bl.common.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import eu.bl.common.R;

/**
 * The splash screen's Facebook button: opens the studio's Facebook page (named by the company
 * string) when online.
 */
public class FacebookClickListener implements View.OnClickListener {
	final Activity activity;

	public FacebookClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if(!BaseApplication.instance.isOnline()) {
			return;
		}
		// Spaces are stripped from the name; for example "A B Games" becomes the path "ABGames".
		String page = activity.getString(R.string.company).replace(" ", "");
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + page));
		// NO_HISTORY keeps the opened page off the back stack once the user leaves it.
		// CLEAR_WHEN_TASK_RESET drops it when the task is reset from the launcher.
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// Failures such as no app handling the URI are ignored.
		try {
			activity.startActivity(i);
		} catch(Throwable t) {}
	}
}
