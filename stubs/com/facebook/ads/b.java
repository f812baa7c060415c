// Stand-in for the ad SDK's error type under the name the app's build gave it. The stand-ins
// never fail, so none is made.
package com.facebook.ads;

public class b {
}
