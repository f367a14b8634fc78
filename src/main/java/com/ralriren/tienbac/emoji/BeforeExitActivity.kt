package com.ralriren.tienbac.emoji

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.ads.control.dialog.PrepareLoadingAdsDialog
import com.ads.control.event.AperoLogEventManager
import com.ads.control.funtion.AdType
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.ralriren.tienbac.emoji.ultis.AdsUtils
import com.ralriren.tienbac.emoji.ultis.MyUtil

/**
 * Shows the AppLovin interstitial if it is ready, then closes itself about three seconds after the
 * ad is hidden or fails to show, or right away when no ad is ready.
 */
class BeforeExitActivity : AppCompatActivity() {
    private var dialog: PrepareLoadingAdsDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_before_exit)
        MyUtil.hideBottomBar(this)

        if (AdsUtils.interstitialAdApplovin != null && AdsUtils.interstitialAdApplovin.isReady()) {
            // If the loading dialog cannot be created, the ad is still shown without it
            run loading@{
                try {
                    // An older dialog is dismissed before its reference is replaced.
                    if (dialog != null) {
                        if (dialog!!.isShowing) dialog!!.dismiss()
                    }
                    dialog = PrepareLoadingAdsDialog(this)
                } catch (e: Exception) {
                    dialog = null
                    e.printStackTrace()
                    return@loading
                }
                try {
                    dialog!!.setCancelable(false)
                    dialog!!.show()
                } catch (e: Exception) {
                    // Unlike a creation failure, a failure to show the dialog returns from
                    // onCreate. The listeners are then never set and the ad is never shown, so
                    // the screen closes on its timer.
                    startApp()
                    return
                }
            }
            Log.e("AppLovin", "show ads showAdsInterstitiaAd2 interstitialAdApplovin")
            // The listeners are set on the shared static instance, replacing any set by an earlier
            // screen.
            AdsUtils.interstitialAdApplovin.setRevenueListener { ad ->
                AperoLogEventManager.logPaidAdImpression(
                    this,
                    ad,
                    AdType.INTERSTITIAL
                )
            }
            AdsUtils.interstitialAdApplovin.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    // Interstitial ad failed to load.
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    // Records when an ad was last shown. The splash screen also resets this value.
                    AdsUtils.timeshowAds = System.currentTimeMillis()
                    Log.e("EmojiApp", "timeshowAds " + AdsUtils.timeshowAds)
                }

                override fun onAdHidden(ad: MaxAd) {
                    // Interstitial ad is hidden
                    dismissDialogLoading()
                    startApp()
                }

                override fun onAdClicked(ad: MaxAd) {
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    dismissDialogLoading()
                    // Interstitial ad failed to display: the screen closes as after the ad
                    startApp()
                }
            })

            // The dialog gets 800 ms on screen before the ad is shown.
            Handler().postDelayed({
                AdsUtils.interstitialAdApplovin.showAd()
            }, 800)
        } else {
            startApp()
        }
    }

    private fun dismissDialogLoading() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                try {
                    dialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun startApp() {
        // Finishes after 3000 ms. The 1000 ms ticks do nothing.
        object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                finish()
            }
        }.start()
    }

    /**
     * Back is ignored, so only the timer in startApp closes this screen.
     */
    override fun onBackPressed() {}
}
