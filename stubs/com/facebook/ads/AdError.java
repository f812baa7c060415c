// Stand-in for the ad SDK's error type. The stand-ins never fail, so none is made.
package com.facebook.ads;

public class AdError {
}
