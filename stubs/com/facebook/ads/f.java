// Stand-in for the ad SDK's banner view under the name the app's build gave it. There is no ad
// network: a() loads a placeholder, one solid strip of the size's height with the word "Ad".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class f extends TextView {
	private final e size;

	public f(Context context, String placementId, e size) {
		super(context);
		this.size = size;
	}

	/** Loads the banner. */
	public void a() {
		setHeight(Math.round(size.heightDp * getResources().getDisplayMetrics().density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setText("Ad");
	}
}
