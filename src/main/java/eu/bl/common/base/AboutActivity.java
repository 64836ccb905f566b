/*
 * Shows the about list and works out which app store installed the app, building the rate and
 * more-apps links for that store.
 */
package eu.bl.common.base;

import android.content.pm.PackageManager;
import android.os.Bundle;

import eu.bl.common.R;

public class AboutActivity extends ItemViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(handleSplashRedirect(savedInstanceState)) return;
		
		int arrayId = getIntExtra("eu.bl.default", R.array.about_array);
		// The adapter is set before super.onCreate, whose own check only builds a plain adapter
		// when none is set yet.
		if(arrayId != 0) listAdapter = new AboutAdapter(this, arrayId);
		
		super.onCreate(savedInstanceState);
	}
	
	// 0: unknown store, 1: Google Play, 2: Amazon
	public static int getStoreType() {
		PackageManager pm = BaseApplication.instance.getPackageManager();
		String store = pm.getInstallerPackageName(BaseApplication.instance.getPackageName());
		if(store != null && (store.equalsIgnoreCase("com.google.android.feedback") || store.equalsIgnoreCase("com.android.vending")))
			return 1;
		// The installer name is checked first, then the device maker or model, then whether the
		// Amazon store package is present. A missing package throws and ends in 0.
		try {
			if(android.os.Build.MANUFACTURER.equalsIgnoreCase("amazon") || android.os.Build.MODEL.toLowerCase().contains("kindle fire"))
				return 2;
			if(pm.getPackageInfo("com.amazon.venezia", 0) != null)
				return 2;
		} catch(Throwable t) {}
		return 0;
	}
	
	public static String getRateUrl(int store) {
		String rate = "";
		
		// Store 0 gives an empty string, which ItemViewActivity skips on click.
		if(store == 1)
			rate = "market://details?id=" + BaseApplication.instance.getPackageName();
		else if(store == 2)
			rate = "http://www.amazon.com/gp/mas/dl/android?p=" + BaseApplication.instance.getPackageName();
		
		return rate;
	}
	
	public static String getMoreAppsUrl(int store) {
		String apps = "";
		
		if(store == 1)
			apps = BaseApplication.instance.marketUrl;
		else if(store == 2)
			apps = "http://www.amazon.com/gp/mas/dl/android?p=" + BaseApplication.instance.getPackageName() + "&showAll=1";
		
		return apps;
	}
}
