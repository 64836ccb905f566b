// Stand-in for the Tapjoy SDK's TapjoyDisplayAdNotifier (display ad answer), with its obfuscated
// names.
package com.tapjoy;

import android.view.View;

public interface TapjoyDisplayAdNotifier {
	/** The display ad loaded into the given view. */
	void a(View adView);

	/** The display ad could not be loaded. */
	void a(String error);
}
