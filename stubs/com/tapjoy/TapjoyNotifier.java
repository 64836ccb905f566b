// Stand-in for the Tapjoy SDK's TapjoyNotifier (point balance answer), with its obfuscated names.
package com.tapjoy;

public interface TapjoyNotifier {
	/** The balance arrived: the currency name and the user's point total. */
	void a(String currencyName, int pointTotal);

	/** The balance could not be read. */
	void a(String error);
}
