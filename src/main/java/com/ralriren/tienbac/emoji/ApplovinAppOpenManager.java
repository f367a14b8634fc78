/*
 * Loads an AppLovin MAX app-open ad when built and shows it each time the app process comes to the
 * foreground, unless the top activity is an ad screen or the splash screen. The process lifecycle
 * ON_START runs onResume, which calls showAd, which calls showAdIfReady; setOpenAdsListener also
 * calls showAdIfReady directly. Activity lifecycle callbacks keep currentActivity, which hosts the
 * loading dialog, and start or stop BackgroundSoundService. MaxAdListener callbacks pass ad events
 * to an optional OpenAdsListener and load the next ad after the ad is hidden or fails to display.
 */
package com.ralriren.tienbac.emoji;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.adcolony.sdk.AdColonyInterstitialActivity;
import com.ads.control.dialog.PrepareLoadingAdsDialog;
import com.ads.control.event.AperoLogEventManager;
import com.ads.control.funtion.AdType;
import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.ralriren.tienbac.emoji.ultis.AdsUtils;
import com.google.android.gms.ads.AdActivity;
import com.inmobi.ads.rendering.InMobiAdActivity;
import com.unity3d.services.ads.adunit.AdUnitActivity;
import com.unity3d.services.ads.adunit.AdUnitTransparentActivity;
import com.vungle.warren.ui.VungleActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApplovinAppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver, MaxAdListener {

    private MaxAppOpenAd appOpenAd;
    private Activity currentActivity;
    /**
     * Static, so all instances share it; set true in onAdDisplayed and false in onAdHidden.
     */
    private static boolean isShowingAd = false;
    /**
     * Time in epoch milliseconds of the last successful load, or 0 before any load;
     * isAdAvailable's age check reads it.
     */
    private long loadTime = 0;
    private MyApplication myApplication;
    /**
     * Activity classes on top of which no ad is shown; showAd appends its eight classes on each
     * call, and the lookup matches by name, so repeated entries do not change the result.
     */
    private final List<Class> disabledAppOpenList;
    private PrepareLoadingAdsDialog dialog;
    /**
     * Optional and one-shot: it is set to null after onError or onClosed, so a later ad event does
     * not reach it.
     */
    private OpenAdsListener openAdsListener;
    private Context context;
    /**
     * Epoch milliseconds at which the delayed runnable in showAdIfReady last called showAd;
     * canShow compares against it.
     */
    private long timeshowAds = 0;
    private final long timeReshow = 1000;

    /**
     * Both lifecycle observers are registered before the ad is created, and fetchAd starts the
     * first load at once, so an ad can be ready by the first foreground return.
     */
    public ApplovinAppOpenManager(Context context, MyApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.context = context;
        this.disabledAppOpenList = new ArrayList<>();
        appOpenAd = new MaxAppOpenAd(context.getString(R.string.applovin_aoa), context);
        appOpenAd.setListener(this);
        fetchAd();
    }

    /**
     * Records the load time used by isAdAvailable, then tells the listener, which keeps it for the
     * later display and close events.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.e("Ralriren", "onAdLoaded");
        loadTime = (new Date()).getTime();
        if (openAdsListener != null) {
            openAdsListener.onLoaded();
        }
    }

    /**
     * A failed load notifies the listener with onError and drops it; no retry is made here, so the
     * next load starts only from showAdIfReady or another fetchAd call.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError e) {
        Log.e("Ralriren", "onAdLoadFailed" + e);
        if (openAdsListener != null) {
            openAdsListener.onError();
            openAdsListener = null;
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (openAdsListener != null) {
            openAdsListener.onDisplayed();
        }
        isShowingAd = true;
    }

    /**
     * Starts a new load before notifying the listener, then removes the loading dialog that
     * showAdIfReady left up.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        fetchAd();
        if (openAdsListener != null) {
            openAdsListener.onError();
            openAdsListener = null;
        }
        dismissDialogLoading();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        AperoLogEventManager.logClickAdsEvent(currentActivity, ad.getAdUnitId());
    }

    /**
     * AdsUtils.timeshowAds gets the close time, while this instance's timeshowAds holds the show
     * time; a new load follows so the next foreground return can find a ready ad.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        AdsUtils.timeshowAds = System.currentTimeMillis();
        isShowingAd = false;
        Log.e("Ralriren", "onAdHidden");
        fetchAd();
        if (openAdsListener != null) {
            openAdsListener.onClosed();
            openAdsListener = null;
        }
        dismissDialogLoading();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.e("Ralriren", "appOpenAd onActivityStarted");


        // Kept so showAdIfReady can build its loading dialog on the screen the user sees.
        currentActivity = activity;
    }

    // Updates the reference when an activity is resumed, and starts the sound that the pause of
    // the screen before stopped.
    @Override
    public void onActivityResumed(Activity activity) {

        Log.e("Ralriren", "appOpenAd onActivityResumed");

        currentActivity = activity;
        activity.startService(new Intent(activity, BackgroundSoundService.class));
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The sound service is stopped on every pause. The next screen to resume starts it again,
        // in the app or when the process returns to the foreground.
        activity.stopService(new Intent(activity, BackgroundSoundService.class));
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when the current activity is destroyed. The next start or resume sets it again.
        if (currentActivity == activity) currentActivity = null;
    }

    /**
     * Setting a listener starts a show attempt at once; if no ad is ready, a load starts and the
     * listener later gets onLoaded but no display.
     */
    public void setOpenAdsListener(OpenAdsListener openAdsListener) {
        this.openAdsListener = openAdsListener;
        showAdIfReady();
    }

    /**
     * Needs an initialized SDK and a process at least STARTED; a ready ad is shown 500 ms after a
     * non-cancelable loading dialog appears, otherwise a load is started.
     */
    public void showAdIfReady() {
        if (appOpenAd == null || !AppLovinSdk.getInstance(context).isInitialized()) {
            Log.e("Ralriren", "appOpenAd == null");
            return;
        }
        if (!ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            Log.d("Ralriren", "showAdIfAvailable: return");
            return;
        }
        if (appOpenAd.isReady()) {
            try {
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                this.dialog = new PrepareLoadingAdsDialog(this.currentActivity);
                try {
                    Log.e("Ralriren", "showAdIfReady PrepareLoadingAdsDialog");
                    this.dialog.setCancelable(false);
                    this.dialog.show();
                } catch (Exception e) {
                    Log.e("Ralriren", "showAdIfReady PrepareLoadingAdsDialog " + e.getMessage());
                    // If the dialog cannot be shown, the method returns before the ad is shown,
                    // and the listener gets no callback.
                    return;
                }
            } catch (Exception e2) {
                // Failure while building the dialog, for example with no current activity, falls
                // through, so the ad is still shown without a dialog.
                Log.e("Ralriren", "showAdIfReady PrepareLoadingAdsDialog 1 " + e2.getMessage());
                this.dialog = null;
                e2.printStackTrace();
            }
            // Set on every show, so each paid impression is logged with the APP_OPEN type.
            this.appOpenAd.setRevenueListener(ad -> AperoLogEventManager.logPaidAdImpression(context, ad, AdType.APP_OPEN));
            Log.e("Ralriren", "showAdIfReady isReady");
            // The Handler without arguments uses the calling thread's looper; the 500 ms delay
            // leaves time for the dialog to appear before the ad.
            new Handler().postDelayed(() -> {
                timeshowAds = System.currentTimeMillis();
                appOpenAd.showAd(context.getString(R.string.applovin_aoa));
            }, 500);
        } else {
            Log.e("Ralriren", "showAdIfReady loadAd");
            fetchAd();
        }

    }

    /**
     * For 4 hours the limit is 4 × 3,600,000 = 14,400,000 ms; with loadTime still 0 the difference
     * is the current epoch time, so the result is false until a load succeeds.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Checks only that the ad object exists and its last load is under 4 hours old, not whether
     * the ad is ready.
     */
    public boolean isAdAvailable() {
        return (appOpenAd != null) && wasLoadTimeLessThanNHoursAgo(4);
    }

    public boolean isAppOpenAdAvailable() {
        if (appOpenAd.isReady()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True once more than 1000 ms have passed since the last show; with timeshowAds = 10,000 it
     * turns true at 11,001, and it starts true because the field starts at 0.
     */
    public boolean canShow() {
        return this.timeshowAds + this.timeReshow < System.currentTimeMillis();
    }

    /**
     * Runs on the process-wide ON_START, when the app as a whole returns to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onResume() {
        Log.e("Ralriren", "onResume");
        try {
            // The sound service start and the show attempt are each in their own try, so a failure
            // in the first does not stop the second and neither reaches the lifecycle dispatcher.
            if (currentActivity != null) {
                Intent intent = new Intent(currentActivity, BackgroundSoundService.class);
                currentActivity.startService(intent);
            }
        } catch (Exception e) {
        }
        try {
            showAd();
        } catch (Exception e) {

        }

    }

    /**
     * Compares the class name of the top activity of the first running task with each listed
     * class; any match ends the call with no ad.
     */
    public void showAd() {
        disabledAppOpenList.add(AdActivity.class);
        disabledAppOpenList.add(AppLovinFullscreenActivity.class);
        disabledAppOpenList.add(VungleActivity.class);
        disabledAppOpenList.add(InMobiAdActivity.class);
        disabledAppOpenList.add(AdUnitActivity.class);
        disabledAppOpenList.add(AdUnitTransparentActivity.class);
        disabledAppOpenList.add(AdColonyInterstitialActivity.class);
        disabledAppOpenList.add(SplashScreenActivity.class);

        // getRunningTasks(1) returns at most one task; an empty list makes get(0) throw, which
        // onResume catches.
        final ActivityManager.RunningTaskInfo task = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
        final ComponentName componentInfo = task.topActivity;

        Log.e("Ralriren", "onStart: currentActivity " + componentInfo.getClassName());

        for (Class activity : disabledAppOpenList) {
            if (activity.getName().equals(componentInfo.getClassName())) {
                Log.e("Ralriren", "onStart: activity is disabled");
                return;
            }
        }

        showAdIfReady();
    }

    public void fetchAd() {
        Log.e("appOpenAd", "start fetchAd");
        appOpenAd.loadAd();
    }

    /**
     * Dismisses only a dialog that is still showing; a failed dismiss is printed and ignored.
     */
    private void dismissDialogLoading() {
        if (this.dialog != null && this.dialog.isShowing()) {
            try {
                this.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * onLoaded follows each successful load, onDisplayed each display, and onClosed or onError
     * ends the listener's use.
     */
    public interface OpenAdsListener {
        void onLoaded();

        void onDisplayed();

        void onClosed();

        void onError();
    }
}
