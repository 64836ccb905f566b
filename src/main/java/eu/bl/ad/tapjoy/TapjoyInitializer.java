/*
 * Makes the TapjoyConnect call once, and only when the application's lastLabel and lastUrl are
 * both set. Until then each call does nothing, and a later call tries again.
 */
package eu.bl.ad.tapjoy;

import android.content.Context;

import com.tapjoy.TapjoyConnect;

import eu.bl.common.base.BaseApplication;

public class TapjoyInitializer
{
	protected static boolean initialized = false;
	public static void initTapjoy (Context context)
	{
		if (!initialized)
		{
			if (BaseApplication.instance.lastLabel != null && BaseApplication.instance.lastUrl != null)
			{
				TapjoyConnect.a (context, BaseApplication.instance.lastLabel, BaseApplication.instance.lastUrl);
				initialized = true;
			}
		}
	}
}
