// Stand-in for the MoPub SDK's MoPubErrorCode (the error codes the app reports).
package com.mopub.mobileads;

/**
 * MoPub's enum has many more codes.
 */
public enum MoPubErrorCode {
	ADAPTER_CONFIGURATION_ERROR,
	NETWORK_NO_FILL
}
