// Stand-in for the Google Mobile Ads SDK's native ad; the project only keeps a reference to it.
package com.google.android.gms.ads.nativead;

public class NativeAd {
}
