// Stand-in for the Tapjoy SDK's TapjoySpendPointsNotifier (spend answer), with its obfuscated names.
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
	/** The points were spent: the currency name and the points left. */
	void b(String currencyName, int pointTotal);

	/** The points could not be spent. */
	void b(String error);
}
