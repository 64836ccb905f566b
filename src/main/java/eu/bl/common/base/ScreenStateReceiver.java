/*
 * Handles the user-present, screen-off and connectivity broadcasts that BaseApplication registers
 * it for. The first two go to SessionTracker. A connectivity change refreshes app.connected and,
 * once startMode is 7, updates SocialHub and calls onFeatureUpdate on the tracked BaseActivity.
 */
package eu.bl.common.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import eu.bl.common.social.SocialHub;

public final class ScreenStateReceiver extends BroadcastReceiver {

	final BaseApplication app;
	
	protected ScreenStateReceiver(BaseApplication app) {
		this.app = app;
	}

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if(action.equals(Intent.ACTION_USER_PRESENT)) {
        	SessionTracker.onUserPresent();
        }
        else if(action.equals(Intent.ACTION_SCREEN_OFF)) {
        	SessionTracker.onScreenOff();
        }
        else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        	ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
	        
	        app.connected = info != null && info.isConnectedOrConnecting();
	        
	        // startMode is set to 7 only by setStartMode, so before the start completes,
	        // connectivity changes are stored but not forwarded.
	        if(app.startMode == 7) {
	        	SocialHub.update();
	        	Activity activity = (Activity)app.activityRef.get();
	        	if(activity instanceof BaseActivity) {
	        		((BaseActivity)activity).onFeatureUpdate();
	        	}
	        }
        }
    }
}
