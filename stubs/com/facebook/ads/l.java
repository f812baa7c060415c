// Stand-in for the ad SDK's interstitial listener under the name the app's build gave it.
package com.facebook.ads;

public interface l {
	/** The ad loaded. */
	void a(a_2 ad);

	/** The ad failed. */
	void a(a_2 ad, b error);

	/** The ad was clicked. */
	void b(a_2 ad);

	/** The ad's impression was logged. */
	void c(a_2 ad);

	/** The ad was displayed. */
	void d(a_2 ad);

	/** The ad was dismissed. */
	void e(a_2 ad);
}
