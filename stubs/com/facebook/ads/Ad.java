// Stand-in for the ad SDK's ad type; the interstitial is one.
package com.facebook.ads;

public interface Ad {
}
