// Stand-in for the ad SDK's banner view. There is no ad network: loadAd() shows a placeholder, one
// solid strip of the size's height with the word "Ad".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private final AdSize size;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		this.size = size;
	}

	public void loadAd() {
		setHeight(Math.round(size.heightDp * getResources().getDisplayMetrics().density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setText("Ad");
	}
}
