/*
 * Manages AppLovin MAX interstitial, native and banner ads, an AdMob banner and a no-internet
 * dialog. Most state lives in static fields, so every instance sees the same cached ads, load
 * flags, counters and last-show time. Interstitials are loaded into interstitialAdApplovin and
 * shown by the show methods. These check a request counter and a minimum gap since the last show,
 * put up a loading dialog, stop BackgroundSoundService while the ad is on screen, and start the
 * next load when it closes. Native and banner ads are shown by one-second polling timers that
 * start loads as needed and move the loaded view into the screen's placeholder. When no
 * interstitial is ready, the show methods fall back to the app open ad held by MyApplication.
 */
package com.ralriren.tienbac.emoji.ultis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ads.control.applovin.AppLovin;
import com.ads.control.applovin.AppLovinCallback;
import com.ads.control.dialog.PrepareLoadingAdsDialog;
import com.ads.control.event.AperoLogEventManager;
import com.ads.control.funtion.AdCallback;
import com.ads.control.funtion.AdType;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.ralriren.tienbac.emoji.BackgroundSoundService;
import com.ralriren.tienbac.emoji.MyApplication;
import com.ralriren.tienbac.emoji.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Instances differ only in their context, dialog and Firebase handle. The ads, flags and counters
 * are static, so a load started from one screen is picked up by a show on another.
 */
public class AdsUtils {

    /**
     * Ready-to-show interstitial. It is set only when a load succeeds, cleared after
     * showAdsinterstitialAdApplovin closes it, and checked with isReady before any show.
     */
    public static MaxInterstitialAd interstitialAdApplovin;

    public static MaxRewardedAd maxReward;
    public static boolean is_watchRewardAds = false;
    /**
     * Wall-clock milliseconds of the last interstitial display or close, with 0 meaning none yet.
     * A value of 0 lets canShow pass its time check at once, but it blocks showAdsInterstitiaAd30s
     * until some other path has shown an ad.
     */
    public static long timeshowAds = 0;
    public static InterstitialAd mInterstitialAd;
    public static NativeAd unifiedNativeAd_Admob;
    /**
     * Load flags for native, medium native and banner. Each is true from the start of a load until
     * the load fails or a show timer attaches the loaded view, so a timer starts at most one load
     * at a time.
     */
    public static boolean loadNativeApplovin = false;
    public static boolean loadNativeMediumApplovin = false;
    public static boolean loadBannerApplovin = false;
    /**
     * Loaded views wait here until a show timer moves them into a placeholder. They are not
     * cleared after attaching, so a later show finds a view on its first tick and moves it from
     * its old parent.
     */
    public static MaxNativeAdView unifiedNativeAd_Applovin;
    public static MaxNativeAdView unifiedNativeAdMedium_Applovin;
    public static MaxAdView unifiedBannerAd_Applovin;
    /**
     * Cast to Activity when interstitial and rewarded ads are created, so those loads need an
     * Activity here.
     */
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AdView mAdView;
    public static boolean enable_native = false;
    public static boolean enable_exit_ads = false;
    public static boolean enable_aoa_splash = false;
    public static boolean enable_popup_reward = false;

    /**
     * count_to_show_inter_from_app is raised on each gated show request and must exceed this
     * threshold. With the default of 1, and the time gap allowing, requests go skip, show, skip,
     * show.
     */
    public static double count_to_show_inter = 1;
    public static double count_to_show_inter_from_app = 0;
    public static double first_time_to_show_inter_from_app = 1;
    /**
     * Taken from the static time_to_show_inter when the instance is built, so the default 15 s
     * gives 15000 ms. Later changes to time_to_show_inter do not reach existing instances. Statics
     * are initialised before instance fields, so reading a field declared further down is fine.
     */
    private final long timeReshow = (long) (time_to_show_inter * 1000);
    private final long timeReshow30s = 30 * 1000;
    public static double time_to_show_inter = 15;//in second
    public static long count_to_show_native = 0;
    public static long count_EmojiClicked;
    public static boolean enable_ask_review = true;
    /**
     * Static so that a new popup can dismiss one left on screen by another instance.
     */
    public static Dialog dialogpopUpNoInternet;

    public AdsUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * True once more than timeReshow ms have passed since timeshowAds. While timeshowAds is still
     * 0, this is true from the start.
     */
    public boolean canShowByTime() {
        return timeshowAds + timeReshow < System.currentTimeMillis();
    }

    /**
     * Both the time gap and the request counter must pass. On success it resets the counter to 0
     * and clears first_time_to_show_inter_from_app, so calling it has side effects. A second call
     * right after a true result sees a zero counter and returns false. Example with the defaults:
     * counter 2 and last show 20 s ago against a 15 s gap gives true, and the counter returns to
     * 0.
     */
    public boolean canShow() {

        Log.e("AppLovin", "timeshowAds : " + timeshowAds);
        Log.e("AppLovin", "timeshowAds + timeReshow : " + (timeshowAds + timeReshow));
        Log.e("AppLovin", "currentTimeMillis + timeReshow : " + System.currentTimeMillis());
        Log.e("AppLovin", "count_to_show_inter : " + count_to_show_inter);
        Log.e("AppLovin", "count_to_show_inter_from_app : " + count_to_show_inter_from_app);

        double checkTimeReshowOK = 1;
        double count_to_show_inter_OK = 1;


        if (!canShowByTime()) {
            checkTimeReshowOK = 0;
            Log.e("AppLovin", "Skip Show Ads 1");
        }
        // Equal counts still skip, so with a threshold of 1 the counter must reach 2.
        if (count_to_show_inter_from_app <= count_to_show_inter) {
            count_to_show_inter_OK = 0;
            Log.e("AppLovin", "Skip Show Ads 2");
        }

        if (count_to_show_inter_OK == 1 && checkTimeReshowOK == 1) {
            first_time_to_show_inter_from_app = 0;
            count_to_show_inter_from_app = 0;
            Log.e("AppLovin", "reset count_to_show_inter_from_app: " + count_to_show_inter_from_app);

            Log.e("AppLovin", "Show Ads");
            return true;
        }

        Log.e("AppLovin", "Skip Show Ads ");
        return false;
    }

    public void buildAdsInterstitiMain() {
    }

    public void buildAdsInterstitiMain(boolean checkToShow, Activity activity) {
    }

    /**
     * Starts one interstitial load at a time, guarded by a MyApplication flag that stays true
     * until the load ends. A new ad object is made on each call and is published to
     * interstitialAdApplovin only in onAdLoaded. Callers therefore see either no ad or a loaded
     * one.
     */
    public void loadAdsinterstitialApplovin() {
        Log.e("Ralriren", "Start loadAdsinterstitialApplovin = " + MyApplication.loading_interstitialAdApplovin);
        if (MyApplication.loading_interstitialAdApplovin) {
            Log.e("Ralriren", "Skip loadAdsinterstitialApplovin");
            return;
        }
        // The cast requires mContext to be an Activity.
        MaxInterstitialAd interstitialAd = new MaxInterstitialAd(mContext.getString(R.string.applovin_int), (Activity) mContext);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
                Log.e("Ralriren", "onAdLoaded: getInterstitialAds");
                // Clearing the guard lets a later call load again once this ad has been used.
                MyApplication.loading_interstitialAdApplovin = false;
                interstitialAdApplovin = interstitialAd;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                AperoLogEventManager.logClickAdsEvent(mContext, ad.getAdUnitId());
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Interstitial ad failed to load
                Log.e("Ralriren", "onAdLoadFailed: getInterstitialAds " + error.getMessage());
                // Without clearing the guard here, a failed load would leave every later call
                // returning early.
                MyApplication.loading_interstitialAdApplovin = false;
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Interstitial ad failed to display
                MyApplication.loading_interstitialAdApplovin = false;
            }
        });
        if (!interstitialAd.isReady()) {
            Log.e("Ralriren", "Start loadAdsinterstitialApplovin interstitialAdApplovin.loadAd()");
            // The guard is set before loadAd, so a call made while this load is running returns
            // early.
            MyApplication.loading_interstitialAdApplovin = true;
            interstitialAd.loadAd();
        } else {
            Log.e("Ralriren", "Start loadAdsinterstitialApplovin Do Nothing");
        }


    }

    public void loadAdsinterstitialIronSource() {
    }

    /**
     * Replaces maxReward with whatever the AppLovin helper returns. Like the interstitial load,
     * this needs mContext to be an Activity.
     */
    public void loadAdsRewardedApplovin() {
        maxReward = AppLovin.getInstance().getRewardAd((Activity) mContext, mContext.getString(R.string.applovin_rw));
    }

    /**
     * Sets the flag first so the polling timer in showNativeAds does not start a second load. Here
     * the flag is cleared only on failure. The timer clears it after the view is attached.
     */
    public void loadNativeApplovin(Activity activity) {
        loadNativeApplovin = true;
        AppLovin.getInstance().loadNativeAd(activity, mContext.getString(R.string.applovin_native), com.emoji.makeover.playtime.R.layout.custom_native_max_free_size, new AppLovinCallback() {
            @Override
            public void onUnifiedNativeAdLoaded(MaxNativeAdView nativeAd) {
                Log.e("Ralriren", "loadNative Applovin onUnifiedNativeAdLoaded");
                unifiedNativeAd_Applovin = nativeAd;
            }

            @Override
            public void onAdFailedToLoad(MaxError error) {
                loadNativeApplovin = false;
            }
        });

    }

    /**
     * Same as loadNativeApplovin but with the medium layout and its own flag and result field, so
     * the two sizes load independently from the same ad unit string.
     */
    public void loadNativeMediumApplovin(Activity activity) {
        loadNativeMediumApplovin = true;
        AppLovin.getInstance().loadNativeAd(activity, mContext.getString(R.string.applovin_native), com.emoji.makeover.playtime.R.layout.custom_native_max_medium, new AppLovinCallback() {
            @Override
            public void onUnifiedNativeAdLoaded(MaxNativeAdView nativeAd) {
                Log.e("Ralriren", "loadNative Applovin onUnifiedNativeAdLoaded");
                unifiedNativeAdMedium_Applovin = nativeAd;
            }

            @Override
            public void onAdFailedToLoad(MaxError error) {
                loadNativeMediumApplovin = false;
            }
        });

    }

    /**
     * Shows the shimmer placeholder, then lets a timer wait for unifiedNativeAdMedium_Applovin and
     * swap it in. The activity's layout must contain both shimmer_container_native and
     * fl_adplaceholder, because the lookups are used directly.
     */
    public void showNativeAdsMedium(Activity activity) {
        ShimmerFrameLayout adContainer = activity.findViewById(com.emoji.makeover.playtime.R.id.shimmer_container_native);
        FrameLayout frameLayout = activity.findViewById(com.emoji.makeover.playtime.R.id.fl_adplaceholder);

        adContainer.setVisibility(View.VISIBLE);
        adContainer.startShimmer();
        frameLayout.removeAllViews();
        frameLayout.setVisibility(View.GONE);
        // Polls once a second for up to 600000 ms (10 minutes), or until the screen is destroyed.
        // The first tick runs at start. The load flag stays true while a load is in flight and is
        // cleared when it fails or the view is attached, so a failed load is started again on the
        // next tick.
        new CountDownTimer(600000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity.isDestroyed()) {
                    this.cancel();
                    return;
                }
                if (!AdsUtils.loadNativeMediumApplovin) loadNativeMediumApplovin(activity);
                if (AdsUtils.unifiedNativeAdMedium_Applovin != null) {
                    adContainer.stopShimmer();
                    adContainer.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    // A view can have only one parent, and addView throws otherwise. The view is
                    // therefore detached from the screen it was last shown on before being added
                    // here.
                    if (AdsUtils.unifiedNativeAdMedium_Applovin.getParent() != null) {
                        ((ViewGroup) AdsUtils.unifiedNativeAdMedium_Applovin.getParent()).removeView(AdsUtils.unifiedNativeAdMedium_Applovin);
                    }

                    frameLayout.addView(AdsUtils.unifiedNativeAdMedium_Applovin);
                    // Clearing the flag lets a later show start a fresh load on its first tick.
                    AdsUtils.loadNativeMediumApplovin = false;

                    this.cancel();

                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * Same flow as showNativeAdsMedium for the smaller native layout. Both methods write into the
     * same placeholder ids.
     */
    public void showNativeAds(Activity activity) {
        ShimmerFrameLayout adContainer = activity.findViewById(com.emoji.makeover.playtime.R.id.shimmer_container_native);
        FrameLayout frameLayout = activity.findViewById(com.emoji.makeover.playtime.R.id.fl_adplaceholder);

        adContainer.setVisibility(View.VISIBLE);
        adContainer.startShimmer();
        frameLayout.removeAllViews();
        frameLayout.setVisibility(View.GONE);
        // Uses the same ten-minute, one-second polling as the medium variant: a destroyed activity
        // cancels it, and a failed load is retried on the next tick.
        new CountDownTimer(600000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity.isDestroyed()) {
                    this.cancel();
                    return;
                }
                if (!AdsUtils.loadNativeApplovin) loadNativeApplovin(activity);
                if (AdsUtils.unifiedNativeAd_Applovin != null) {
                    adContainer.stopShimmer();
                    adContainer.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    // Detached from any earlier parent before being added, for the same one-parent
                    // rule.
                    if (AdsUtils.unifiedNativeAd_Applovin.getParent() != null) {
                        ((ViewGroup) AdsUtils.unifiedNativeAd_Applovin.getParent()).removeView(AdsUtils.unifiedNativeAd_Applovin);
                    }

                    frameLayout.addView(AdsUtils.unifiedNativeAd_Applovin);
                    AdsUtils.loadNativeApplovin = false;

                    this.cancel();

                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    public void loadNativeExit() {
    }

    /**
     * Builds one MAX banner view and publishes it to unifiedBannerAd_Applovin once loaded. The
     * flag is set before the early return. When a banner already exists, the flag stays true until
     * showBannerAds attaches the view and clears it.
     */
    public void loadBannerAds(Activity activity) {
        loadBannerApplovin = true;
        Log.e("Ralriren", "loadNative Applovin");
        if (unifiedBannerAd_Applovin != null) return;
        MaxAdView adView = new MaxAdView(activity.getString(R.string.applovin_ba), activity);
        // Revenue callbacks for this view are logged as banner impressions.
        adView.setRevenueListener(ad -> AperoLogEventManager.logPaidAdImpression(activity, ad, AdType.BANNER));

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height comes from the banner_height dimension, and the width fills the parent.
        int heightPx = activity.getResources().getDimensionPixelSize(com.emoji.makeover.playtime.R.dimen.banner_height);

        adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d("Ralriren", "onAdLoaded: banner");
                // Only a successful load publishes the banner. If loading fails, the show timer
                // starts a new load on its next tick.
                unifiedBannerAd_Applovin = adView;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                AperoLogEventManager.logClickAdsEvent(activity, ad.getAdUnitId());
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e("Ralriren", "onAdLoadFailed: banner " + error.getMessage() + "   code:" + error.getCode());
                // Clearing the flag lets the next tick in showBannerAds start a new load.
                loadBannerApplovin = false;
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }
        });

        // Load the ad
        adView.loadAd();
    }

    /**
     * Same polling flow as the native show methods, but using shimmer_container_banner and
     * banner_container.
     */
    public void showBannerAds(Activity activity) {

        ShimmerFrameLayout adContainer = activity.findViewById(com.emoji.makeover.playtime.R.id.shimmer_container_banner);
        FrameLayout frameLayout = activity.findViewById(com.emoji.makeover.playtime.R.id.banner_container);

        adContainer.setVisibility(View.VISIBLE);
        adContainer.startShimmer();
        frameLayout.removeAllViews();
        frameLayout.setVisibility(View.GONE);
        new CountDownTimer(600000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (activity.isDestroyed()) {
                    this.cancel();
                    return;
                }
                if (!AdsUtils.loadBannerApplovin) loadBannerAds(activity);
                if (AdsUtils.unifiedBannerAd_Applovin != null) {
                    adContainer.stopShimmer();
                    adContainer.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    // Detached from its previous screen first, since a view can be added to only
                    // one parent.
                    if (AdsUtils.unifiedBannerAd_Applovin.getParent() != null) {
                        ((ViewGroup) AdsUtils.unifiedBannerAd_Applovin.getParent()).removeView(AdsUtils.unifiedBannerAd_Applovin);
                    }

                    frameLayout.addView(AdsUtils.unifiedBannerAd_Applovin);
                    AdsUtils.loadBannerApplovin = false;

                    this.cancel();

                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }


    /**
     * Shows the cached interstitial through the AppLovin helper without the counter or time
     * checks. If nothing ready is cached, it only starts a load.
     */
    public void showAdsinterstitialAdApplovin(Activity activity) {
        Log.i("AppLovin", "show ads");
        // If no ad is cached or it is not ready, this only starts a load and shows nothing.
        if (interstitialAdApplovin != null && interstitialAdApplovin.isReady()) {
            AppLovin.getInstance().forceShowInterstitial(mContext, interstitialAdApplovin, new AdCallback() {
                @Override
                public void onAdClosed() {
                    // Nulling the cache first means only the ad from the new load can be shown
                    // next.
                    interstitialAdApplovin = null;
                    loadAdsinterstitialApplovin();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                }
            }, false);
        } else {
            loadAdsinterstitialApplovin();
        }
    }

    /**
     * Loading dialog shown during the 800 ms before an interstitial appears. There is one per
     * instance, and it is replaced on each show.
     */
    private PrepareLoadingAdsDialog dialog;

    /**
     * Errors from dismiss are printed and ignored, so the ad callbacks that call this keep
     * running.
     */
    private void dismissDialogLoading() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the request, checks canShow, then shows the cached interstitial behind a loading
     * dialog or falls back to the app open ad. It must run on a thread with a Looper, normally the
     * main thread, because it creates a Handler with no arguments.
     */
    public void showAdsInterstitiaAd2(Activity activity) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        Log.e("AppLovin", "show ads showAdsInterstitiaAd2");

        // The counter is raised before the check, so every request counts, whether skipped or not.
        count_to_show_inter_from_app = count_to_show_inter_from_app + 1;


        if (!canShow()) {
            mFirebaseAnalytics.logEvent("ad_skip", bundle);
            Log.e("AppLovin", "canShow : " + canShow());
            Log.e("AppLovin", "skip " + time_to_show_inter);
            return;
        }

        // Starts a load when nothing ready is cached. Unless an ad is ready by the check below,
        // this request goes to the app open ad branch.
        if (interstitialAdApplovin == null || !interstitialAdApplovin.isReady()) {
            loadAdsinterstitialApplovin();
        }

        mFirebaseAnalytics.logEvent("ad_interstitial", bundle);


        if (AdsUtils.interstitialAdApplovin != null && AdsUtils.interstitialAdApplovin.isReady()) {
            mFirebaseAnalytics.logEvent("ad_interstitial_applovin", bundle);
            try {
                // Any earlier loading dialog is dismissed first, so only this one stays on screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new PrepareLoadingAdsDialog(activity);
            } catch (Exception ex) {
                dialog = null;
                ex.printStackTrace();
            }
            if (dialog != null) {
                try {
                    dialog.setCancelable(false);
                    dialog.show();
                } catch (Exception ex) {
                    // If the dialog cannot be shown, the ad is not shown either, although canShow
                    // has already reset the counter.
                    return;
                }
            }
            Log.e("AppLovin", "show ads showAdsInterstitiaAd2 interstitialAdApplovin");
            AdsUtils.interstitialAdApplovin.setRevenueListener(ad -> AperoLogEventManager.logPaidAdImpression(activity, ad, AdType.INTERSTITIAL));
            // The listener set here handles display and close for this show. onAdHidden starts the
            // next load itself.
            AdsUtils.interstitialAdApplovin.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    // Recording the display time starts the gap that canShow waits for. Background
                    // sound is stopped while the ad covers the screen.
                    AdsUtils.timeshowAds = System.currentTimeMillis();
                    Log.e("Ralriren", "timeshowAds " + AdsUtils.timeshowAds);
                    Intent intent = new Intent(activity, BackgroundSoundService.class);
                    activity.stopService(intent);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    dismissDialogLoading();
                    // The gap is measured again from the close, so time spent watching the ad does
                    // not count toward it.
                    AdsUtils.timeshowAds = System.currentTimeMillis();
                    Intent intent = new Intent(activity, BackgroundSoundService.class);
                    activity.startService(intent);
                    loadAdsinterstitialApplovin();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AperoLogEventManager.logClickAdsEvent(activity, ad.getAdUnitId());
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    dismissDialogLoading();
                }
            });

            // The 800 ms delay keeps the loading dialog up before the full-screen ad. The method
            // reference binds to the ad held now, even if the field changes in the meantime.
            new Handler().postDelayed(AdsUtils.interstitialAdApplovin::showAd, 800);

        } else if (MyApplication.appOpenManager.isAppOpenAdAvailable()) {
            mFirebaseAnalytics.logEvent("ad_interstitial_aoa", bundle);
            MyApplication.appOpenManager.showAdIfReady();
        }
    }

    /**
     * Variant with a fixed 30 s gap that does not call canShow. It needs a show already recorded
     * in timeshowAds, at least 30 s since then, and the counter above count_to_show_inter.
     */
    public void showAdsInterstitiaAd30s(Activity activity) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();


        count_to_show_inter_from_app = count_to_show_inter_from_app + 1;


        // Gives 0 when no ad has been shown yet, so this path never shows the first interstitial.
        // Example: last show at t, now t+31 s gives 1, and now t+29 s gives 0.
        double timeReShowOK = (timeshowAds == 0) ? 0 : (timeshowAds + timeReshow30s <= System.currentTimeMillis()) ? 1 : 0;


        // With a threshold of 1, the counter must be 2 or more.
        double countInterOK = (count_to_show_inter_from_app <= count_to_show_inter) ? 0 : 1;
        if (timeReShowOK == 0 || countInterOK == 0) {
            mFirebaseAnalytics.logEvent("ad_skip_click_item", bundle);
            return;
        }


        if (interstitialAdApplovin == null || !interstitialAdApplovin.isReady()) {
            loadAdsinterstitialApplovin();
        }

        // Reset here because canShow is not used on this path. It happens before any show is
        // attempted, so it is reset even if no ad appears.
        count_to_show_inter_from_app = 0;

        mFirebaseAnalytics.logEvent("ad_interstitial", bundle);


        // From here the flow matches showAdsInterstitiaAd2: dialog, display and close listener,
        // delayed show, and the app open fallback.
        if (AdsUtils.interstitialAdApplovin != null && AdsUtils.interstitialAdApplovin.isReady()) {
            mFirebaseAnalytics.logEvent("ad_interstitial_applovin", bundle);
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new PrepareLoadingAdsDialog(activity);
            } catch (Exception ex) {
                dialog = null;
                ex.printStackTrace();
            }
            if (dialog != null) {
                try {
                    dialog.setCancelable(false);
                    dialog.show();
                } catch (Exception ex) {
                    return;
                }
            }
            Log.e("AppLovin", "show ads showAdsInterstitiaAd2 interstitialAdApplovin");
            AdsUtils.interstitialAdApplovin.setRevenueListener(ad -> AperoLogEventManager.logPaidAdImpression(activity, ad, AdType.INTERSTITIAL));
            AdsUtils.interstitialAdApplovin.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AdsUtils.timeshowAds = System.currentTimeMillis();
                    Log.e("Ralriren", "timeshowAds " + AdsUtils.timeshowAds);
                    Intent intent = new Intent(activity, BackgroundSoundService.class);
                    activity.stopService(intent);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    dismissDialogLoading();
                    AdsUtils.timeshowAds = System.currentTimeMillis();
                    Intent intent = new Intent(activity, BackgroundSoundService.class);
                    activity.startService(intent);
                    loadAdsinterstitialApplovin();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AperoLogEventManager.logClickAdsEvent(activity, ad.getAdUnitId());
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    dismissDialogLoading();
                }
            });

            new Handler().postDelayed(AdsUtils.interstitialAdApplovin::showAd, 800);

        } else if (MyApplication.appOpenManager.isAppOpenAdAvailable()) {
            mFirebaseAnalytics.logEvent("ad_interstitial_aoa", bundle);
            MyApplication.appOpenManager.showAdIfReady();
        }

    }

    /**
     * Skips both the counter and the time gap and leaves the counter untouched. Otherwise it
     * follows showAdsInterstitiaAd2: loading dialog, listener and 800 ms delayed show.
     */
    public void showAdsInterstitiaAdWithoutTime(Activity activity) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();

        if (interstitialAdApplovin == null || !interstitialAdApplovin.isReady()) {
            loadAdsinterstitialApplovin();
        }


        mFirebaseAnalytics.logEvent("ad_interstitial", bundle);


        if (AdsUtils.interstitialAdApplovin != null && AdsUtils.interstitialAdApplovin.isReady()) {
            mFirebaseAnalytics.logEvent("ad_interstitial_applovin", bundle);
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new PrepareLoadingAdsDialog(activity);
            } catch (Exception ex) {
                dialog = null;
                ex.printStackTrace();
            }
            if (dialog != null) {
                try {
                    dialog.setCancelable(false);
                    dialog.show();
                } catch (Exception ex) {
                    return;
                }
            }
            Log.e("AppLovin", "show ads showAdsInterstitiaAd2 interstitialAdApplovin");
            AdsUtils.interstitialAdApplovin.setRevenueListener(ad -> AperoLogEventManager.logPaidAdImpression(activity, ad, AdType.INTERSTITIAL));
            AdsUtils.interstitialAdApplovin.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AdsUtils.timeshowAds = System.currentTimeMillis();
                    Log.e("Ralriren", "timeshowAds " + AdsUtils.timeshowAds);
                    Intent intent = new Intent(activity, BackgroundSoundService.class);
                    activity.stopService(intent);
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    dismissDialogLoading();
                    AdsUtils.timeshowAds = System.currentTimeMillis();
                    Intent intent = new Intent(activity, BackgroundSoundService.class);
                    activity.startService(intent);
                    loadAdsinterstitialApplovin();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AperoLogEventManager.logClickAdsEvent(activity, ad.getAdUnitId());
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    dismissDialogLoading();
                }
            });

            new Handler().postDelayed(AdsUtils.interstitialAdApplovin::showAd, 800);

        } else if (MyApplication.appOpenManager.isAppOpenAdAvailable()) {
            mFirebaseAnalytics.logEvent("ad_interstitial_aoa", bundle);
            MyApplication.appOpenManager.showAdIfReady();
        }
    }

    /**
     * Counter and time checks work as in showAdsInterstitiaAd2, but the ad is shown through
     * AppLovin.forceShowInterstitial with an AdCallback, with no loading dialog or MAX listener.
     * timeshowAds is updated on show, next action and close, and the next ad is loaded after next
     * action and after close.
     */
    public void showAdsInterstitiaAd(Activity activity) {
        Log.e("AppLovin", "showAdsInterstitiaAd");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        if (mInterstitialAd == null) buildAdsInterstitiMain();
        // Only an empty cache starts a load here. A cached ad that is not ready is left as it is.
        if (interstitialAdApplovin == null) loadAdsinterstitialApplovin();

        count_to_show_inter_from_app = count_to_show_inter_from_app + 1;

        if (!canShow()) {
            mFirebaseAnalytics.logEvent("ad_skip", bundle);
            Log.e("AppLovin", "canShow : " + canShow());
            Log.e("AppLovin", "skip " + time_to_show_inter);
            return;
        }

        mFirebaseAnalytics.logEvent("ad_interstitial", bundle);
        if (AdsUtils.interstitialAdApplovin != null && AdsUtils.interstitialAdApplovin.isReady()) {
            Log.e("AppLovin", "showAdsInterstitiaAd applovin");

            AppLovin.getInstance().forceShowInterstitial(activity, AdsUtils.interstitialAdApplovin, new AdCallback() {
                @Override
                public void onInterstitialShow() {
                    AdsUtils.timeshowAds = System.currentTimeMillis();
                    Log.e("Ralriren", "timeshowAds " + AdsUtils.timeshowAds);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onNextAction() {
                    super.onNextAction();
                    AdsUtils.timeshowAds = System.currentTimeMillis();
                    Log.e("AppLovin", "showAdsInterstitiaAd applovin onNextAction");
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("ad_interstitial_next", bundle);
                    mFirebaseAnalytics.logEvent("ad_interstitial_next_applovin", bundle);
                    loadAdsinterstitialApplovin();
                }

                @Override
                public void onAdClosed() {
                    Bundle bundle = new Bundle();
                    Log.e("AppLovin", "showAdsInterstitiaAd applovin onAdClosed");
                    mFirebaseAnalytics.logEvent("ad_interstitial_close", bundle);
                    mFirebaseAnalytics.logEvent("ad_interstitial_close_applovin", bundle);
                    AdsUtils.timeshowAds = System.currentTimeMillis();
                    loadAdsinterstitialApplovin();
                }
            }, false);
        } else if (MyApplication.appOpenManager.isAppOpenAdAvailable()) {
            mFirebaseAnalytics.logEvent("ad_interstitial_aoa", bundle);
            MyApplication.appOpenManager.showAdIfReady();
        }
    }

    /**
     * Loads an AdMob banner into the given view. The listener is attached after loadAd, and its
     * callbacks take no action.
     */
    public void buildAdBanner(AdView adView, RelativeLayout adContainerView) {

        // Start loading the ad in the background.
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });

    }

    /**
     * Returns false when there is no active network, when the network is not available or not
     * connected, or when the lookup throws. An exception's message is logged.
     */
    public boolean isConnected() {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) this.mContext
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception consumed) {
            Log.e("Connectivity Exception", consumed.getMessage());
        }
        return connected;
    }

    /**
     * Builds a new non-cancelable dialog on every call, after dismissing any one still showing, so
     * repeated calls replace the popup rather than stack it.
     */
    public void popUpNoInternet() {
        if (dialogpopUpNoInternet != null && dialogpopUpNoInternet.isShowing()) {
            Log.d("Ralriren", "popUpNoInternet isShowing");
            try {
                dialogpopUpNoInternet.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        dialogpopUpNoInternet = new Dialog(mContext);
        dialogpopUpNoInternet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogpopUpNoInternet.setContentView(R.layout.no_internet_pop_up);

        Window window = dialogpopUpNoInternet.getWindow();
        // Without a window, the dialog is left unshown.
        if (window == null) {
            return;
        }

        // dialog size
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // transparent background
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams windowAttributes = window.getAttributes();

        // dialog centred on the screen
        windowAttributes.gravity = Gravity.CENTER;
        window.setAttributes(windowAttributes);

        ImageView btnSettingNetwork = window.findViewById(R.id.btn_turn_on_internet);
        // The button closes the popup and opens the Wi-Fi settings screen. Because the dialog is
        // not cancelable, back and outside touches do not close it.
        btnSettingNetwork.setOnClickListener(v -> {
            dialogpopUpNoInternet.dismiss();
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            mContext.startActivity(intent);
        });

        // A failure to show is ignored, leaving no popup on screen.
        try {
            dialogpopUpNoInternet.setCancelable(false);
            dialogpopUpNoInternet.show();
        } catch (Exception ex) {
        }

    }
}
