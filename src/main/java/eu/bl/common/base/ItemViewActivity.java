/*
 * Lists rows from a resource array, fades the list in on each start, and opens a clicked row's
 * description as a URL in a browsable view intent.
 */
package eu.bl.common.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.View;
import android.view.animation.AlphaAnimation;

import eu.bl.common.R;

public class ItemViewActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(handleSplashRedirect(savedInstanceState)) return;
		
		if(handler == null) handler = BaseApplication.instance.createActivityHandler(this);
		
		int arrayId = getIntExtra("eu.bl.default", 0);
		// A subclass may set listAdapter before calling this; the array extra is used only when
		// none is set.
		if(listAdapter == null && arrayId != 0) listAdapter = new ResourceArrayAdapter(this, arrayId);		
		
		setContentView(R.layout.aboutlayout);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		AlphaAnimation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(850);
		listView.setAnimation(anim);
		anim.start();
	}

	@Override
	protected void onItemClicked(View view, int pos, Object tag) {
		String[] urls = ((ResourceArrayAdapter)listAdapter).descriptions;
		// Nothing opens while offline or for rows past the descriptions.
		if(urls == null || pos >= urls.length || !BaseApplication.instance.isOnline())
			return;
		
		String url = urls[pos];
		if(url != null && url.length() != 0) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
			// A failed start, such as no app for the URL, is ignored.
			try {
				startActivity(i);
			} catch(Throwable t) {}
		}
	}
		
}
