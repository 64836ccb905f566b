/*
 * Places a banner at the bottom right of an activity's first content view, or an empty placeholder
 * of the same size while the ad-free timer runs. The banner size is computed once per process into
 * static fields on first construction, and attachView applies it to whichever view is added.
 * insertAd is the hook for putting in the real ad view, and here it adds nothing. destroy takes
 * the ad view out of its parent and releases it, while destroyAd releases whatever view carries
 * the ad id.
 */
package eu.bl.common.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import eu.bl.common.R;
import eu.bl.common.base.AdViews;
import eu.bl.common.base.BaseApplication;
import eu.bl.common.storage.EventLogger;

import java.lang.ref.WeakReference;

public class BannerAd extends Handler {
	protected WeakReference activityRef;
	protected WeakReference adView;
	
	protected static long lastRefresh = 0;
	protected boolean adEnabled = true;
	
	public static int adWidth = 0;
	public static int adHeight = 0;
	public static int adWidthDp = 0;
	public static int adHeightDp = 0;
	public static boolean useLargeUnit = false;
	
	public BannerAd() {
		computeSize();
	}
	
	public final boolean attachTo(Activity a) {
		// Only one attach per instance: once an ad view is held, further calls return false.
		if(adView != null) return false;
		
		activityRef = new WeakReference(a);
		
		View rootView = a.findViewById(android.R.id.content);
		if(!(rootView instanceof ViewGroup)) return false;
		if(((ViewGroup)rootView).getChildCount() == 0) return false;
		
		AdFreeTimer t = (AdFreeTimer) EventLogger.instance.getEntry(512);
		// A missing timer entry counts as not ad-free.
		boolean adFree = (t == null) ? false : t.isActive();
		
		View activityView = ((ViewGroup)rootView).getChildAt(0);
		// While ad-free, an empty placeholder takes the banner's place
		if(adFree)
			attachView((ViewGroup)activityView, new View(a));
		else
			return insertAd((ViewGroup)activityView);
		
		// The placeholder path returns false and leaves adView unset.
		return false;
	}
	
	protected boolean insertAd(ViewGroup parent) {
		return false;
	}
	
	public void destroyAd() {
		Activity a = activityRef != null ? (Activity) activityRef.get() : null;
		if(a == null) return;
		
		releaseView(a.findViewById(R.id.ad));
	}
	
	public void releaseView(View view) {
		AdViews.unbind(view);
		AdViews.recycle(view);
	}
	
	public void destroy() {
		if(adView != null) {
			View view = (View) adView.get();
			if(view != null) {
				if(view.getParent() instanceof ViewGroup)
					((ViewGroup)view.getParent()).removeView(view);
				releaseView(view);
			}
		}
		
		adView = null;
		activityRef = null;
	}
	
	public void disable() { adEnabled = false; }
	
	public void enable() { adEnabled = true; }
	
	protected void attachView(ViewGroup parent, View view) {
		// The fixed id lets destroyAd find the view again through findViewById.
		view.setId(R.id.ad);
		parent.addView(view);
		
		// The params are read after addView, which fills in default params of the parent's type,
		// so the casts below match them.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		
		if(parent instanceof RelativeLayout) {
			((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			((RelativeLayout.LayoutParams)params).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		else if(parent instanceof LinearLayout) {
			((LinearLayout.LayoutParams)params).gravity = Gravity.BOTTOM | Gravity.RIGHT;
		}
		
		params.width = adWidth;
		params.height = adHeight;
	}
	
	// Picks the banner size in pixels from the screen's shorter side and density
	protected static void computeSize() {
		// A nonzero width means the size is already computed, and later instances reuse it.
		if(adWidth != 0)
			return;
		
		BaseApplication a = BaseApplication.instance;
		final DisplayMetrics metrics = a.getResources().getDisplayMetrics();
		
		final int shortDimension = (metrics.widthPixels < metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels;
		
		int width = (int)(320 * metrics.density);
		int height = (int)(50 * metrics.density);
		
		// Example: a 720 by 1280 screen at density 2.0 starts at 640 by 100 and passes only the
		// 640 step. It has 360 dp on its short side, so it ends at 640 by 100 pixels, which is 320
		// by 50 dp.
		if(shortDimension >= 640) {
			if(width < 640)
				width = 640;
			if(height < 100)
				height = 100;
		}
		
		if(shortDimension >= 768) {
			if(width < 768)
				width = 768;
			if(height < 90)
				height = 90;
		}
		
		final int shortDimensionDp = (int) Math.ceil(shortDimension / metrics.density);
		
		if(shortDimensionDp >= 468) {
			int w = (int)(468 * metrics.density);
			int h = (int)(60 * metrics.density);
			
			if(width < w)
				width = w;
			if(height < h)
				height = h;
			
			// A non-null largeBannerAdUnitId selects the larger unit, which MoPubBannerAd uses as its
			// ad unit id.
			if(a.largeBannerAdUnitId != null) {
				useLargeUnit = true;
				
				// Scales the width by 90/728, rounded to nearest; a width of 936 gives (84240 +
				// 364) / 728 = 116.
				h = (width * 90 + 364) / 728;
				if(height < h)
					height = h;
			}
		}
			
		adWidth = width;
		adHeight = height;
		adWidthDp = (int) Math.ceil(adWidth / metrics.density);
		adHeightDp = (int) Math.ceil(adHeight / metrics.density);
	}
}
