// Stand-in for the ad SDK's interstitial ad. There is no ad network: loadAd() reports the ad loaded,
// show() shows a blank ad that is displayed and closed at once. Reports reach the listener on the
// main thread, as the SDK's do.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		mainHandler.post(() -> listener.onAdLoaded(this));
	}

	public void show() {
		listener.onInterstitialDisplayed(this);
		listener.onInterstitialDismissed(this);
	}
}
