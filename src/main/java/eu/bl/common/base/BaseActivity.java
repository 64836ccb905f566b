/*
 * Base Android activity that the app's screens extend. It sends a cold start to the splash screen,
 * rebinds the list view and registered click views each time the content changes, and runs an
 * interstitial-ad flow. The ad flow uses two fields: pendingAdFlags holds the flags of a requested
 * ad, and shownAdFlags holds the flags of the ad that was last shown. showAdIfAllowed checks the
 * ad-free timer and the delay, stores the flags and loads. The ad is then shown either as soon as
 * it loads (mode 1) or from onBackPressed through showAdBeforeExit (mode 2). Bits in activityFlags
 * switch on optional lifecycle work, and the handler field may hold a BannerAd that each lifecycle
 * step forwards to.
 */
package eu.bl.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener;

import eu.bl.common.R;
import eu.bl.common.ads.AdFreeTimer;
import eu.bl.common.ads.BannerAd;
import eu.bl.common.graphics.GraphicsHelper;
import eu.bl.common.social.SocialDialog;
import eu.bl.common.social.SocialHub;

import java.util.ArrayList;

public class BaseActivity extends Activity implements InterstitialAdListener {

	// layout animation to apply in onStart
	protected int layoutAnimationId = 0;
	protected boolean active = false;
	
	/**
	 * Looked up again from android.R.id.list on every onContentChanged, so it is null when the
	 * layout has no such list; cleared in onDestroy.
	 */
	public ListView listView;
	
	// sets by subclass to use instead of ItemClickHandler
	protected AdapterView.OnItemClickListener itemClickListener;
	
	/**
	 * May be null; when set, it becomes the list's adapter on each content change and is paused
	 * and resumed with the activity.
	 */
	protected LayoutAdapter listAdapter;
	
	// listener common to all views
	protected View.OnClickListener viewClickListener;
	// views which should be handled by above listener
	protected ArrayList clickableViews;
	
	/**
	 * Static, so one value is shared by every activity in the process; -1 means no type-4 ad has
	 * been shown yet, otherwise it holds the show time in milliseconds.
	 */
	protected static long lastInterstitialTime = -1;
	private MoPubInterstitial interstitial;
	/**
	 * Flags of the ad that was requested but not yet shown; cleared after a successful show or
	 * after the two-argument a callback.
	 */
	private int pendingAdFlags = 0;
	/**
	 * Flags of the ad shown last; low bits equal to 2 make onResume finish the activity and make
	 * onStart skip session start and list animation.
	 */
	private int shownAdFlags = 0;
	
	/**
	 * Does nothing while the application has no interstitialAdUnitId; the interstitial is created once per
	 * activity and reused for later loads.
	 */
	public void loadInterstitial() {
		BaseApplication app = BaseApplication.instance;
		if(app.interstitialAdUnitId != null) {
			if(interstitial == null) {
				interstitial = new MoPubInterstitial(this, app.interstitialAdUnitId);
				interstitial.setInterstitialAdListener(this);	
			}
			if(!interstitial.f()) {
				interstitial.e();
			}
		}
	}
	
	// low two bits of flags: 1 = show when loaded, 2 = show on back press;
	// bits 2-3: 8 = delay stored in preferences, 4 = delay kept for this run
	public void showAdIfAllowed(int delayMinutes, int flags) {
		AdFreeTimer adFree = AdFreeTimer.getInstance();
		boolean disabled = adFree != null && adFree.isActive();
		if(!disabled) {
			int type = (flags & 0xc);
			// A missing key reads as 0, so the first type-8 request is never blocked. Example:
			// stored time T and delayMinutes 30 block every call until currentTimeMillis passes T
			// + 1,800,000.
			disabled = type == 8 && PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance).getLong("bignumber", 0) + delayMinutes*60000 >= System.currentTimeMillis();
			// Type 4 uses the static in-process time instead of preferences, so its delay restarts
			// whenever the process restarts.
			disabled = disabled || (type == 4 && lastInterstitialTime != -1 && lastInterstitialTime + delayMinutes*60000 >= System.currentTimeMillis());
			if(!disabled) {
				// The flags are stored before loading so that the load callback and a later back
				// press can see which show mode was asked for.
				pendingAdFlags = flags;
				loadInterstitial();
			}
		}
	}
	
	/**
	 * Succeeds only when the pending low bits are nonzero, an interstitial exists, and both f()
	 * and h() return true. On success it restarts the delay clock for the flag type and moves the
	 * flags from pending to shown. Otherwise it returns false and changes nothing.
	 */
	public boolean showPendingAd() {
		int flags = pendingAdFlags;		
		boolean ok = (flags & 0x3) != 0;
		ok = ok && interstitial != null;
		ok = ok && interstitial.f();
		ok = ok && interstitial.h();
		if(ok) {
			if((flags & 0xc) == 8) {
				// This stored time is what showAdIfAllowed reads for type 8, so the delay holds
				// across process restarts.
				PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance).edit().putLong("bignumber", System.currentTimeMillis()).commit();
			}
			if((flags & 0xc) == 4) {
				lastInterstitialTime = System.currentTimeMillis();
			}
			shownAdFlags = flags;
			pendingAdFlags = 0;
		}
		return ok;
	}
	
	/**
	 * Only a pending mode of exactly 1 shows at once here; mode 2 stays pending until
	 * showAdBeforeExit.
	 */
	@Override
	public void a(MoPubInterstitial ad) {
		if((pendingAdFlags & 0x3) == 0x1) {
			showPendingAd();
		}
	}

	@Override
	public void a(MoPubInterstitial ad, MoPubErrorCode errorCode) {
		// With the pending flags cleared, showAdBeforeExit no longer tries to show this ad, and a
		// back press acts normally unless shownAdFlags is still set.
		pendingAdFlags = 0;
	}

	@Override
	public void b(MoPubInterstitial ad) {
	}

	@Override
	public void c(MoPubInterstitial ad) {
	}
		
	protected int overrideFlags = -1;
	/**
	 * Subclasses set these bits before the lifecycle methods read them; this class sets only 0x2
	 * itself.
	 */
	protected int activityFlags = 0;
		
	/**
	 * On a cold start this calls super.onCreate itself, records the original intent for
	 * SplashScreenActivity, passes it the launch time, finishes, and sets flag 0x2 so onDestroy
	 * and onCreateDialog skip their work.
	 */
	public boolean handleSplashRedirect(Bundle savedInstanceState) {
		boolean redirected = false;
		BaseApplication app = BaseApplication.instance;
		if(!app.isStarted()) {
			// first start
			super.onCreate(savedInstanceState);
			Intent intent = new Intent();
			intent.setClass(this, SplashScreenActivity.class);
			intent.putExtra("time", System.currentTimeMillis());
			app.redirectIntent = getIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			startActivity(intent);
			finish();
			activityFlags |= 0x2;
			redirected = true;
		}
		else {
			app.trackActivity(this);
		}
		return redirected;
	}

	/**
	 * A redirected instance never registered the screen receiver in onCreate. Only super.onDestroy
	 * runs for it, so the receiver user count stays balanced.
	 */
	public boolean skipDestroyIfRedirected() {
		boolean redirected = (activityFlags & 0x2) != 0;
        if(redirected) {
        	super.onDestroy();
        }
        return redirected;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// When it redirects, handleSplashRedirect has already called super.onCreate, so the call
    	// below must run only on the other path.
    	boolean redirected = handleSplashRedirect(savedInstanceState);
    	if(!redirected) {
        	// When ads are off, the window keeps the screen on and goes fullscreen.
        	if(AdViews.noAds) {
        		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON| WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON| WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	}
        	
        	// Counted registration; onDestroy makes the matching unregister call.
        	BaseApplication.instance.registerScreenReceiver();
        	GraphicsHelper.instance.setActivity(this);
        	
        	// A handler that is already set, such as a BannerAd, is kept; only a missing one is
        	// replaced with a plain Handler.
        	if(handler == null) {
        		handler = new Handler();
        	}
	
        	setVolumeControlStream(AudioManager.STREAM_MUSIC);
	
        	super.onCreate(savedInstanceState);
    	}
    }
    
	protected Handler handler;
	
    @Override
    protected void onDestroy() {
        boolean redirected = skipDestroyIfRedirected();
        if(redirected) {
        	return;
        }
                
        // The interstitial is released and dropped; the next loadInterstitial would build a new
        // one.
        if(interstitial != null) {
        	interstitial.k();
        	interstitial.o();
        	interstitial = null;
        }
        
        BaseApplication.instance.unregisterScreenReceiver();
        listView = null;
    	listAdapter = null;
    	itemClickListener = null;
    	if(clickableViews != null) {
    		clickableViews.clear();
    		clickableViews = null;
    		viewClickListener = null;
    	}
        
    	// With 0x20 set, the handler keeps its queued callbacks and is not destroyed or nulled.
    	boolean ignoreFlag = ((activityFlags & 0x20) != 0);
        if(handler != null && !ignoreFlag) {
        	handler.removeCallbacksAndMessages(null);
        	if(handler instanceof BannerAd) {
        		((BannerAd)handler).destroy();
        	}
        	handler = null;
        }
        
        // unbind drawables to free memory
        if(getWindow() != null) {
        	// Drawables are unbound from the content root only while the window exists.
        	AdViews.unbindDrawables(findViewById(android.R.id.content));	        	        	
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
    	super.onStart();    	
    	GraphicsHelper.instance.setActivity(this);
    	
    	com.a.a.a.a(this, BaseApplication.instance.packageKey);
    	
    	// networkChecked lives on the application, so this block runs once per process; any
    	// Throwable is swallowed so onStart still completes.
    	if(!BaseApplication.instance.networkChecked) {
    		BaseApplication.instance.networkChecked = true;
    		try {
            	com.a.a.a.a("LMT");
        		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        		if(lm != null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            		com.a.a.a.a("LME");
        		}
    		}
    		catch(Throwable t) {}
    	}
    	
    	// After a back-press ad, onResume finishes the activity, so session tracking and the list
    	// animation are skipped here.
    	if((shownAdFlags&0x3) != 0x2) {
    		SessionTracker.start(this);
    		applyListAnimation();
    	}
        if(interstitial != null) {
        	interstitial.i();
        }
    }
    
    @Override
    protected void onStop() {
    	if(interstitial != null) {
        	interstitial.j();
        }
    	
       	// Pairs with the SessionTracker.start calls in onStart and onResume.
       	SessionTracker.stop(this);

       	com.a.a.a.a(this);
    	
        super.onStop();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	
    	GraphicsHelper.instance.setActivity(this);
    	
    	onAdsRefresh();
    	
    	// Activities with 0x4 attach to SocialHub here and detach again in onPause.
    	if((activityFlags & 0x4) != 0) {
    		onFeatureResume();
    		SocialHub.instance.attach(this);
            SocialHub.update();
    	}
    	if(listAdapter != null) {
    		listAdapter.resume();
    	}
        
    	// Coming back from an ad that was shown on back press finishes the activity, which
    	// completes the back press the ad took over.
    	if((shownAdFlags&0x3)==0x2) {
			finish();
    	}
    	else {    	
    		SessionTracker.start(this);
    	
    		if(handler instanceof BannerAd) {
    			((BannerAd)handler).enable();
    		}
        
    		// With 0x10 set, a toast is shown when isOnline is false, meaning there is no
    		// connection or the application is not active.
    		if((activityFlags & 0x10) != 0 && !BaseApplication.instance.isOnline()) {
    			Bitmap icon = GraphicsHelper.instance.loadBitmap(R.drawable.sn_checkbox_checked, 2, false);
    			SocialHub.instance.showToast(R.string.netstate_toast, icon, R.attr.SocialImageToast, 0, true);
    		}
    	}
    	
    }
    
    @Override
    protected void onPause() {
    	// Only activities with 0x8 pause SocialHub.
    	if((activityFlags & 0x8) != 0) {
    		SocialHub.instance.pause();
    	}
    	if((activityFlags & 0x4) != 0) {
    		SocialHub.instance.detach(this);
    	}
    	if(listAdapter != null) {
    		listAdapter.pause();
    	}
    	
    	if(handler instanceof BannerAd) {
    		((BannerAd)handler).disable();
    	}
    	super.onPause();
    }
    
    /**
     * Same as the second half of showAdBeforeExit, but it never tries a pending back-press ad. It
     * returns true only when l() is true and the ad shown was not a back-press ad. Whenever the
     * outer test passes, shownAdFlags ends up cleared on every path.
     */
    public boolean consumePendingAd() {
    	if(interstitial != null && ((pendingAdFlags & 0x3) != 0 || (shownAdFlags & 0x3) != 0)) {
        	if(interstitial != null && interstitial.l()) {
        		int flags = shownAdFlags;
        		shownAdFlags = 0;
        		boolean shownOnBack = (flags & 0x3) == 0x2;
        		if(!shownOnBack) {
        			return true;
        		}
        	}
        	shownAdFlags = 0;
        }
    	return false;
    }
    
    /**
     * Example: pending flags 0x2|0x4 and an interstitial that passes showPendingAd make this
     * return true and swallow the back press; onResume later sees shown mode 2 and finishes.
     * Pending mode 1 falls through to the l() check instead.
     */
    public boolean showAdBeforeExit() {
    	
        	if(interstitial != null && ((pendingAdFlags & 0x3) != 0 || (shownAdFlags & 0x3) != 0)) {
	        	if((pendingAdFlags & 0x3) == 0x2 && showPendingAd()) {
	        		return true;
	        	}
	        	if(interstitial != null && interstitial.l()) {
        	        int flags = shownAdFlags;
        	        shownAdFlags = 0;
        	        boolean shownOnBack = (flags & 0x3) == 0x2;
        	        if(!shownOnBack) {
        	        	return true;
        	        }
	        	}
	        	shownAdFlags = 0;
        	}
        	return false;
    }
	
    @Override
    public void onBackPressed() {
    	// A true result suppresses the default back action.
    	if(!showAdBeforeExit()) {
    		super.onBackPressed();
    	}
    		
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	if(hasFocus) {
    		// Runs the same ad refresh hook as onResume whenever the window gains focus.
    		onAdsRefresh();
    	}
    	super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * Hook called from onResume, on focus gain and from BaseApplication.onResumeFromAd.
     */
    protected void onAdsRefresh() {
    }
    
    /**
     * Called from onResume only when 0x4 is set; onFeatureUpdate is called by ScreenStateReceiver
     * on connectivity changes once startMode is 7.
     */
    public void onFeatureResume() {
    }
    
    public void onFeatureUpdate() {
    }
        
    public boolean getBooleanExtra(String name, boolean defaultValue) {
        // Without extras, each of these getters returns the given default.
        Bundle extras = getIntent().getExtras();
        boolean value = defaultValue;
        if (extras != null) {
        	value = extras.getBoolean(name, defaultValue);
        }
        return value;
    }
    
    public int getIntExtra(String name, int defaultValue) {
        Bundle extras = getIntent().getExtras();
        int value = defaultValue;
        if (extras != null) {
        	value = extras.getInt(name, defaultValue);
        }
        return value;
    }

    public String getStringExtra(String name, String defaultValue) {
        Bundle extras = getIntent().getExtras();
        String value = defaultValue;
        if (extras != null) {
        	// getString returns null both for a missing key and for a stored null, and both cases
        	// fall back to the default.
        	value = extras.getString(name);
        	if(value == null) {
        		value = defaultValue;
        	}
        }
        return value;
    }
    
    /**
     * Does nothing unless layoutAnimationId and listView are both set. It makes visible again the
     * list that onContentChanged hid, clears its cache colors to transparent, and sets the
     * animation. It is called from onStart.
     */
    public void applyListAnimation() {
    	if(layoutAnimationId != 0) {
    		if(listView != null) {  
        		LayoutAnimationController lc = AnimationUtils.loadLayoutAnimation(this, layoutAnimationId);
            	listView.setVisibility(View.VISIBLE);
                listView.setCacheColorHint(Color.TRANSPARENT);
            	int childCount = listView.getChildCount();
            	for(int i = 0; i < childCount; i++) {
                	listView.getChildAt(i).setDrawingCacheBackgroundColor(Color.TRANSPARENT);
            	}
                listView.setLayoutAnimation(lc);
    		}
    	}
    }
    
    // called when contentview changes, eg. when contentView has been setup for the first time
    @Override
    public void onContentChanged() {
    	super.onContentChanged();
    	
    	// Each old view loses the shared listener, and the view with the same id in the new layout
    	// takes its place and gets the listener.
    	if(clickableViews != null) {
    		int size = clickableViews.size();
    		View view;
    		for(int i = 0; i < size; i++) {
    			view = (View)clickableViews.get(i);
    			view.setOnClickListener(null);
    			// A view the new layout lacks is kept, so its id is looked up again next time.
    			View found = findViewById(view.getId());
    			if(found != null) clickableViews.set(i, found);
    			view = (View)clickableViews.get(i);
    			view.setOnClickListener(viewClickListener);
    		}
    	}
    	
    	listView = (ListView)findViewById(android.R.id.list);
    	if(listView != null){ 
    		listView.setAdapter(listAdapter);  
    	
    		if(layoutAnimationId != 0) {
    			listView.setVisibility(View.INVISIBLE);
    		}
        	
    		// The default ItemClickHandler is created once and kept for later content changes.
    		if(itemClickListener == null) {
    			itemClickListener = new ItemClickHandler(this);
    		}
    		listView.setOnItemClickListener(itemClickListener);
    	}
    	
    	// BaseApplication returns null by default; a non-null drawable goes on the first child of
    	// the content root.
    	Drawable drawable = BaseApplication.instance.getActivityBackground(this);
    	if(drawable != null) {
    		ViewGroup group = (ViewGroup) findViewById(android.R.id.content);
    		if(group != null && group.getChildCount() > 0) {
    			group.getChildAt(0).setBackgroundDrawable(drawable);
    		}
    	}
    	
		// The banner is attached to the new content after prepareContentView removed its ad.
		if(handler instanceof BannerAd) {
    		((BannerAd)handler).attachTo(this);
    	}    	
    }
    
    /**
     * Runs before every setContentView overload, so the banner drops its current ad before the
     * layout is replaced.
     */
    public void prepareContentView() {
		if(handler instanceof BannerAd) {
			((BannerAd)handler).destroyAd();
		}
    	GraphicsHelper.instance.setActivity(this);
    }
    
    @Override
    public void setContentView(int layoutResId) {
    	prepareContentView();
    	super.setContentView(layoutResId);
    }
    
	@Override
    public void setContentView(View view) {
    	prepareContentView();
        super.setContentView(view);
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    	prepareContentView();
        super.setContentView(view, params);
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
    	// A redirected instance creates no dialogs.
    	if((activityFlags & 0x2) != 0) {
    		return null;
    	}
		Dialog dialog = null;
		
		// id -1 opens the social dialog
		if(id == -1) {
			dialog = new SocialDialog(this);
		}
		
		if(dialog != null) {
			dialog.setOwnerActivity(this); // parent activity 
		}
		return dialog;
	}
	
	public void onDialogPrepared(Dialog dialog, Object data) {
	}
	
	protected void onItemClicked(View view, int position, Object item) {
	}	

	protected void onViewClicked(View view, int id) {
	}
	
	/**
	 * Must be called after setContentView, since the id is looked up in the current layout. An id
	 * of 0 or one that is not found adds nothing, but the list and the shared ClickHandler are
	 * still created.
	 */
	protected void registerClickView(int id) {
		View v = null;
		if(id != 0) {
			v = this.findViewById(id);
		}
		
		if(clickableViews == null) {
			clickableViews = new ArrayList();
			viewClickListener = new ClickHandler(this);
		}

		if(v != null) {
			v.setOnClickListener(viewClickListener);
			clickableViews.add(v);
		}
	}
	
	/**
	 * Only TextViews get the shadow. Radius and offsets are 1.3 dp in pixels; for example, density
	 * 2 gives 2.6 px.
	 */
	public static void setShadow(View view) {
		if(view instanceof TextView) {
			BaseApplication app = BaseApplication.instance;
			float density = app.getResources().getDisplayMetrics().density;
			((TextView)view).setShadowLayer(1.3F * density, 1.3F * density, density * 1.3F, Color.BLACK);
		}
	}
	
}
