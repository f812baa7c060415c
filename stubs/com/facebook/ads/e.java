// Stand-in for the ad SDK's banner sizes under the name the app's build gave it.
package com.facebook.ads;

public class e {
	/** The 50 dp high banner. */
	public static final e c = new e(50);

	final int heightDp;

	private e(int heightDp) {
		this.heightDp = heightDp;
	}
}
