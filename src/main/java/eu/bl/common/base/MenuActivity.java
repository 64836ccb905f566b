/*
 * Swaps LayoutAdapters into the inherited listView and remembers the first one as the root.
 * showAdapter notifies the subclass through onAdapterHidden and onAdapterShown. onBackPressed
 * returns to the root before it lets the screen close. listView and fadeInAnimation must be set
 * before the first showAdapter.
 */
package eu.bl.common.base;

import android.os.Bundle;
import android.view.animation.Animation;

/**
 * A screen of lists shown one at a time in its ListView. The first list shown after resetMenu is
 * the root: Back from any other list returns to it instead of leaving the screen.
 */
public class MenuActivity extends BaseActivity {

	protected LayoutAdapter currentAdapter;
	protected LayoutAdapter rootAdapter;

	/**
	 * Set by the subclass before the first showAdapter; the list fades in with fadeInAnimation.
	 */
	protected Animation fadeInAnimation;
	protected Animation fadeOutAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A menu is a list screen, so it gets the banner handler as ItemViewActivity does.
		if(handler == null) handler = BaseApplication.instance.createActivityHandler(this);
		super.onCreate(savedInstanceState);
	}

	public void showAdapter(LayoutAdapter adapter) {
		LayoutAdapter previous = currentAdapter;
		if(previous != null) {
			onAdapterHidden(previous);
		}
		else {
			// No current adapter means the menu is empty, so this adapter becomes the root.
			rootAdapter = adapter;
		}
		currentAdapter = adapter;
		// The inherited listAdapter field is kept in step with currentAdapter.
		listAdapter = adapter;
		listView.setAdapter(adapter);
		listView.startAnimation(fadeInAnimation);
		// isForward is false only when the root is shown again after some other list. The first
		// show, and every non-root list, count as forward.
		onAdapterShown(adapter, previous == null || adapter != rootAdapter);
	}

	/**
	 * Empties the list; the next showAdapter starts again from a new root.
	 */
	public void resetMenu() {
		if(currentAdapter != null) {
			onAdapterHidden(currentAdapter);
		}
		currentAdapter = null;
		rootAdapter = null;
		listAdapter = null;
		// Guarded so resetMenu can run before the list view has been set.
		if(listView != null) {
			listView.setAdapter(null);
		}
	}

	@Override
	public void onBackPressed() {
		if(currentAdapter != null && currentAdapter != rootAdapter) {
			showAdapter(rootAdapter);
		}
		else {
			super.onBackPressed();
		}
	}

	public void onAdapterShown(LayoutAdapter adapter, boolean isForward) {
	}

	public void onAdapterHidden(LayoutAdapter adapter) {
	}
}
