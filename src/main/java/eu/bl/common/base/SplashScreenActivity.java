/*
 * Shows the splash screen until the application reports it has started, then opens the main
 * activity, or the screen recorded in redirectIntent, and finishes. The launch needs both the
 * resumed flag and the started state, so launchMainIfReady is tried from onCreate when the app has
 * already started and from every onResume. The premium flag is set while the splash is built and
 * cleared in onDestroy.
 */
package eu.bl.common.base;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import eu.bl.common.R;

public class SplashScreenActivity extends Activity {
	Handler handler;
	SplashLoader loadTask;
	boolean resumed;
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		
		if(BaseApplication.instance.isStarted()) {
			resumed = true;
			launchMainIfReady();
			return;
		}
		
		BaseApplication.instance.premium = true;

		if(BaseApplication.instance.getPackageName().endsWith(".landscape"))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
		setContentView(R.layout.splashscreenlayout);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		View btn = findViewById(R.id.facebook);
		if(btn != null) {
			btn.setClickable(true);
			btn.setOnClickListener(new FacebookClickListener(this));
		}
		
		handler = new Handler();
		loadTask = new SplashLoader(this);
	}
	
	public final void launchMainIfReady() {
		if(!resumed || !BaseApplication.instance.isStarted()) return;
		
		Intent i = new Intent();
		
		// The screen that handleSplashRedirect recorded in this process chooses the target and
		// passes on its extras; an "intent" extra from another app is not followed.
		Intent data = BaseApplication.instance.redirectIntent;
		// Cleared at once so a recorded redirect is followed only one time.
		BaseApplication.instance.redirectIntent = null;
		
		if(data == null) i.setClass(this, BaseApplication.instance.mainActivityClass);
		else {
			i.setComponent(data.getComponent());
			i.putExtras(data);
		}
		
		i.putExtra("time", SystemClock.uptimeMillis());
		i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		startActivity(i);
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		launchMainIfReady();
		
		// The loader is posted only while loading hasn't started and the task is still pending;
		// removing it first keeps a repeated resume from queuing it twice.
		if(!BaseApplication.instance.isStarted() && loadTask.getStatus() == AsyncTask.Status.PENDING) {
			handler.removeCallbacks(loadTask);
			handler.postAtTime(loadTask, 500);
		}
	}
	
	@Override
	public void onPause() {
		resumed = false;
		// Pausing drops a queued load, which the next onResume posts again.
		handler.removeCallbacks(loadTask);
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		loadTask = null;
		handler = null;
		
		View btn = findViewById(R.id.facebook);
		if(btn != null) btn.setOnClickListener(null);
		
		BaseApplication.instance.premium = false;
		
		super.onDestroy();
	}
}
