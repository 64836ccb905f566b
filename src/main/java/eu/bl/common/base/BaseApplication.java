/*
 * Application singleton holding process-wide state shared by every activity: ad unit ids, start
 * state, connectivity, the current activity, and launch counts per class. BaseActivity calls
 * trackActivity and the counted registerScreenReceiver/unregisterScreenReceiver pair, and reads
 * isStarted to decide on the splash redirect. ScreenStateReceiver writes connected and notifies
 * the tracked activity. initialize brings up the helper singletons and detects a new install or
 * upgrade from a stored version string, and setStartMode marks the process as started.
 */
package eu.bl.common.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.mopub.mobileads.MoPubConversionTracker;

import eu.bl.common.ads.BannerAd;
import eu.bl.common.config.AdConfig;
import eu.bl.common.game.GameBase;
import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.graphics.ImageSlot;
import eu.bl.common.storage.EventLogger;
import eu.bl.common.social.SocialHub;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseApplication extends Application {

	/**
	 * Set in the constructor, so it is available before onCreate; other classes reach the
	 * application only through this field.
	 */
	public static BaseApplication instance = null;

	/**
	 * A weak reference to the last tracked activity, so holding it does not keep a destroyed
	 * activity alive.
	 */
	public WeakReference activityRef;
	
	public float version;
	
	public ArrayList modules = null;
	
	protected byte[] data = null;
	protected byte[] keyBytes = null;
	
	/**
	 * Set in onCreate, then kept current by ScreenStateReceiver.
	 */
	boolean connected;
	// The screen a cold start redirected to the splash (handleSplashRedirect), kept in this process.
	Intent redirectIntent;
	
	/**
	 * Number of activities between onCreate and onDestroy; the receiver is registered while it is
	 * above zero.
	 */
	protected int screenReceiverUsers;
	protected ScreenStateReceiver screenReceiver = null;
	protected boolean premium;
	
	public Class mainActivityClass = null;
	public Class gameActivityClass = null;
	
	public int dialogTheme = 0;
	
	public String bannerAdUnitId = null;
	public String largeBannerAdUnitId = null;
	public String interstitialAdUnitId = null;
	protected Class bannerAdClass = null;
	
	public String lastLabel = null;
	public String lastUrl = null;
	public String lastId = null;
	public String lastName = null;
	
	protected String packageKey = null;
	
	protected String trackingKey = null;

	public String packagePrefix = null;
	public String marketUrl = null;
	public String appWallUrl = null;
	
	protected HashMap activityCounts = null;
	
	public AdConfig adConfig = null;
	
	public ImageSlot imageSlotV = null;
	public ImageSlot imageSlotW = null;	
	public ImageSlot imageSlotX = null;
	public ImageSlot imageSlotY = null; 
	// The fonts the panels draw with; the game picks them from its slots in initModules.
	public ImageSlot primarySlot = null;
	public ImageSlot secondarySlot = null;
	
	public int defaultFlags = 16384;
	public int extraFlags = 0;
	public int startMode = 0;
	public int xmasMode = 0;
	
	public boolean networkChecked = false;
	
	/**
	 * Stays -1, so isStarted is false, until setStartMode stores a value of 0 or more.
	 */
	protected int startState = -1;
	
	public final boolean isStarted() {
		return startState >= 0;
	}
	
	public BaseApplication() {
		instance = this;
		
		modules = new ArrayList();
		
		packagePrefix = "eu.bl.";
		marketUrl = "market://search?q=pub:Sample Studio";
	}

	/**
	 * Repeat calls with the same instance are ignored, but every new instance counts. Example:
	 * MainActivity, GameActivity, then a new MainActivity gives MainActivity=2 and GameActivity=1.
	 */
	public final void trackActivity(Activity ref) {
		if(ref != null && (activityRef == null || activityRef.get() != ref)) {
			String name = ref.getClass().getName();
			Integer count = (Integer)activityCounts.get(name);
			count = (count == null) ? 1 : count.intValue() + 1;
			activityCounts.put(name, count);
			activityRef = new WeakReference(ref);
		}
	}
	
	public final String describeActivities() {
		String desc = "";
		if(activityCounts != null) {
			String name;
			for(Map.Entry<String, Integer> entry : (Set<Map.Entry<String, Integer>>)activityCounts.entrySet()) {
				name = entry.getKey();
				// Keeps only the simple class name without "Activity"; the counts above yield
				// "Main2;Game1;" in HashMap order.
				desc += name.substring(name.lastIndexOf('.') + 1).replace("Activity", "") + entry.getValue() + ";";
			}
		}
		return desc;
	}
	
	public final String deviceInfo() {
		// Max memory is given in whole megabytes, so 268435456 bytes gives 256.
		return Build.MODEL + ":" + Build.VERSION.RELEASE + "/" + (Runtime.getRuntime().maxMemory() / (1024*1024)) + ";";
	}

	@Override
	public void onCreate() {
		ApplicationInfo ai = getApplicationInfo();
		// The manifest's application theme is applied to this context before super.onCreate.
		if(ai.theme != 0) {
			setTheme(ai.theme);
		}
		
		super.onCreate();
		activityCounts = new HashMap();
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        connected = (ni != null && ni.isConnectedOrConnecting());
        
        com.a.a.a.a(true);
	}
	
	public boolean isOnline() {
		// Online needs both a connection and isActive, meaning premium or at least one registered
		// activity.
		return connected && isActive();
	}

	/**
	 * With ads on, this tries a BannerAd from bannerAdClass attached to the activity. Any
	 * failure, including a null class, yields a plain Handler.
	 */
	public Handler createActivityHandler(Activity ref) {
		Handler handler = null;
		
		if(AdViews.noAds) {
			handler = new Handler();
		}
		else {
			try {
				BannerAd bh = (BannerAd) bannerAdClass.newInstance();
				bh.attachTo(ref);
				handler = bh;
			}
			catch(Throwable t) {
				handler = new Handler();
			}
		}
		return handler;
	}

	public boolean isActive() {
		return premium || screenReceiverUsers > 0;
	}

	
	protected void registerScreenReceiver() {
		// The post-increment means only the first user registers the receiver and resets
		// SocialHub's state.
		if(screenReceiverUsers++ <= 0) {
			screenReceiver = new ScreenStateReceiver(this);
			IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(screenReceiver, filter);
			
			SocialHub.instance.state = 0;
			SocialHub.update();
		}
	}
	
	protected void unregisterScreenReceiver() {
		// The pre-decrement means only the last user unregisters.
		if(--screenReceiverUsers <= 0) {
			if(screenReceiver != null) {
				unregisterReceiver(screenReceiver);
			}
			screenReceiver = null;
		}
	}

	/**
	 * Makes the registry's current board the one a game screen plays: the activity's
	 * "eu.bl.default" extra names a mode whose board is registered under that id (4, 5, 3), and
	 * -1 keeps the current board. Returns the game mode.
	 */
	public int configureActivity(Activity activity) {
		EventLogger logger = EventLogger.instance;
		int mode = activity.getIntent().getIntExtra("eu.bl.default", -1);
		if(mode != -1) {
			logger.board = (GameBase) logger.getEntry(mode);
		}
		// When mode is -1, logger.board must already be set.
		logger.gameMode = logger.board.getMode();
		return logger.gameMode;
	}

	public void onResumeFromAd() {
		SessionTracker.resume();
		// Assumes trackActivity has already set activityRef.
		Activity activity = (Activity) activityRef.get();
		if(activity instanceof BaseActivity) {
			((BaseActivity)activity).onAdsRefresh();
		}
	}
	
    public Drawable getActivityBackground(Activity activity) {
    	return null;
    }
    
    public Drawable getDialogBackground(Dialog dialog) {
    	return null;
    }
    
    /**
     * Returns true when the stored "version" preference differs from the package versionName, and
     * then stores the new one. Example: no stored value ("0") and versionName "1.20" gives true,
     * stores "1.20" and sets version to 1.2f. A versionName that is not a plain decimal makes
     * Float.parseFloat throw.
     */
    public boolean initialize() {
    	
    	boolean wasInstalled = false;
		try {
			String packageName = getPackageName();
			if(packageName.endsWith(".xmas")) {
				xmasMode = 1;
			}

			SharedPreferences savedInfo = getSharedPreferences("mopubSettings", Context.MODE_PRIVATE);
			// The conversion is reported while the "<package> tracked" flag is false; this code
			// never writes that flag.
			if(!savedInfo.getBoolean(packageName + " tracked", false)) {
				new MoPubConversionTracker().reportAppOpen(this);
			}
		}
		catch(Throwable t) {
		}
		
		// Holding the application lock makes concurrent initialize calls run these inits one
		// thread at a time.
		synchronized(this) {
			AdViews.init();
			SessionTracker.init();
			SocialHub.init();
			EventLogger.init();
		}
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
		String savedVersion = prefs.getString("version", "0");
		
		String version = "1.00";
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (Throwable t) {
			// Do nothing
		}
		
		if(!savedVersion.equals(version)) {
			wasInstalled = true;
		}
		
		if(wasInstalled) {
			prefs.edit().putString("version", version).commit();
		}
		
		this.version = Float.parseFloat(version);	
		
		return wasInstalled;
	}


    public void initModules() {
    	modules.add(new GraphicsHelper());
    	AdViews.setup();
    	SocialHub.instance.initialize();
    }
    
    public void releaseModules() {
		EventLogger.release();
		GraphicsHelper.instance.release();
		SocialHub.instance.release();
	}
    
	/**
	 * Any mode of 0 or more makes isStarted true; startMode 7 is the value ScreenStateReceiver
	 * checks before forwarding connectivity updates.
	 */
	public final void setStartMode(int mode) {
		startState = mode;
		startMode = 1 | 2 | 4;
	}
	
    @Override
    public void startActivity(Intent intent) {
    	// Only intents with FLAG_ACTIVITY_NEW_TASK are passed to the system; any other intent is
    	// silently ignored.
    	if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
    		super.startActivity(intent);
    	}
    }
}
