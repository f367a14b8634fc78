// Stand-in for the Google Mobile Ads SDK's interstitial; the project only keeps a reference to it.
package com.google.android.gms.ads.interstitial;

public class InterstitialAd {
}
