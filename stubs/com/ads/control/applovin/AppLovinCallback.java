// Stand-in for the ad-helper library's AppLovinCallback: the callbacks a native load reports.
package com.ads.control.applovin;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

public class AppLovinCallback {
    public void onUnifiedNativeAdLoaded(MaxNativeAdView nativeAd) {
    }

    public void onAdFailedToLoad(MaxError error) {
    }
}
