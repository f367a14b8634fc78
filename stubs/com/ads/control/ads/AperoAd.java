// Stand-in for the ad-helper library's AperoAd (not served by any registry): an ad network with no fill.
// Init callbacks run at once; the splash load never finds an ad and reports onNextAction so the app moves on.
package com.ads.control.ads;

import android.app.Activity;

public class AperoAd {
    private static final AperoAd INSTANCE = new AperoAd();

    public interface InitCallback {
        void initAdSuccess();
    }

    public static AperoAd getInstance() {
        return INSTANCE;
    }

    public void setInitCallback(InitCallback callback) {
        callback.initAdSuccess();
    }

    public void loadSplashInterstitialAds(Activity activity, String id, long timeOut, long timeDelay, boolean showSplashIfReady, AperoAdCallback callback) {
        callback.onNextAction();
    }
}
