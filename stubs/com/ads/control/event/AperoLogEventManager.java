// Stand-in for the ad-helper library's event logger: writes ad events to the local log.
package com.ads.control.event;

import android.content.Context;
import android.util.Log;

import com.ads.control.funtion.AdType;
import com.applovin.mediation.MaxAd;

public class AperoLogEventManager {
    private static final String TAG = "AperoLogEventManager";

    public static void logPaidAdImpression(Context context, MaxAd ad, AdType type) {
        Log.d(TAG, "paid impression " + type + " " + ad.getAdUnitId());
    }

    public static void logClickAdsEvent(Context context, String adUnitId) {
        Log.d(TAG, "click " + adUnitId);
    }
}
