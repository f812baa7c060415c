// Stand-in for the ad SDK's ad type under the name the app's build gave it; the interstitial i is one.
package com.facebook.ads;

public interface a_2 {
}
