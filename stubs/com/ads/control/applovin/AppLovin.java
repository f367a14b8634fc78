// Stand-in for the ad-helper library's AppLovin wrapper: no fill. Loads fail, nothing is ever ready.
package com.ads.control.applovin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.ads.control.funtion.AdCallback;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

public class AppLovin {
    private static final AppLovin INSTANCE = new AppLovin();

    public static AppLovin getInstance() {
        return INSTANCE;
    }

    public MaxRewardedAd getRewardAd(Activity activity, String id) {
        return new MaxRewardedAd();
    }

    public void loadNative(Activity activity, String id) {
    }

    public void loadNativeSmallWindows(Activity activity, String id, Window window) {
    }

    public void loadNativeAd(Activity activity, String id, int layout, AppLovinCallback callback) {
        // Fails every native load, posted to the main looper, where a real load may succeed.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new MaxError()));
    }

    public void forceShowInterstitial(Context context, MaxInterstitialAd ad, AdCallback callback, boolean shouldReload) {
        callback.onNextAction();
    }
}
