// Stand-in for the ad SDK's interstitial listener.
package com.facebook.ads;

public interface InterstitialAdListener {
	void onAdLoaded(Ad ad);

	void onError(Ad ad, AdError error);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);

	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
