/*
 * run may be posted more than once. The PENDING check lets only the first call start the task,
 * since an AsyncTask can execute only once.
 */
package eu.bl.common.base;

import android.os.AsyncTask;

import eu.bl.common.storage.EventLogger;

/**
 * The splash screen's loader. Posted by the splash's handler, run() starts it once; the
 * application is initialized and the saved entries loaded off the main thread, then the start
 * mode is set and the splash opens the main screen.
 */
public class SplashLoader extends AsyncTask<Void, Void, Void> implements Runnable {

	final SplashScreenActivity splash;

	public SplashLoader(SplashScreenActivity splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		if(getStatus() == AsyncTask.Status.PENDING) {
			execute();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		BaseApplication app = BaseApplication.instance;
		// initialize, initModules and EventLogger.load run in this order, all on the background
		// thread.
		app.initialize();
		app.initModules();
		EventLogger.load();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// onPostExecute runs on the main thread, so the start mode is set and the screen changes
		// there.
		BaseApplication.instance.setStartMode(0);
		splash.launchMainIfReady();
	}
}
