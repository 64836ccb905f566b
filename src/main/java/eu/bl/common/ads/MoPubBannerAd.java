package eu.bl.common.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubView;

import eu.bl.common.base.BaseApplication;

import java.lang.ref.WeakReference;

public class MoPubBannerAd extends BannerAd {
	
	@Override
	protected boolean insertAd(ViewGroup parent) {
		// Any failure takes the added view out again and leaves adView null, so a later attachTo
		// can try again; false is returned then.
		MoPubView view = null;
		try {
			view = new MoPubView((Context) activityRef.get());
			
			attachView(parent, view);
			
			view.setAdUnitId(useLargeUnit ? BaseApplication.instance.largeBannerAdUnitId : BaseApplication.instance.bannerAdUnitId);
			view.b();
			adView = new WeakReference(view);
			
		} catch(Throwable t) {
			if(view != null) {
				parent.removeView(view);
				releaseView(view);
			}
			adView = null;
			return false;
		}
		
		return true;
	}

	@Override
	public void releaseView(View view) {
		super.releaseView(view);
		
		// Errors from c() are ignored so releasing never throws.
		try {
			if(view instanceof MoPubView)
				((MoPubView)view).c();
		} catch(Throwable t) {}
	}
}
