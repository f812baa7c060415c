// Stand-in for the ad SDK's interstitial ad under the name the app's build gave it. There is no ad
// network: a() reports the ad loaded, b() shows a blank ad that is displayed and closed at once.
// Reports reach the listener on the main thread, as the SDK's do.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class i implements a_2 {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private l listener;

	public i(Context context, String placementId) {
	}

	/** Sets the listener. */
	public void a(l listener) {
		this.listener = listener;
	}

	/** Loads the ad. */
	public void a() {
		mainHandler.post(() -> listener.a(this));
	}

	/** Shows the ad. */
	public void b() {
		listener.d(this);
		listener.e(this);
	}
}
