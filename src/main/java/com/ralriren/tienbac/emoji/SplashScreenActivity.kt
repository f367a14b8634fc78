/*
 * Entry screen that counts app opens, reports each one to Firebase Analytics and requests the
 * splash interstitial through AperoAd before moving on. A launch from a notification instead
 * restarts this activity with MyApplication's flag cleared, so the new instance takes the normal
 * path. Ads are requested only inside AperoAd's init callback, and adCallback decides when the
 * screen leaves.
 */
package com.ralriren.tienbac.emoji

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ads.control.ads.AperoAd
import com.ads.control.ads.AperoAdCallback
import com.ads.control.applovin.AppLovin
import com.ralriren.tienbac.emoji.language.LanguageActivity
import com.ralriren.tienbac.emoji.ultis.AdsUtils
import com.ralriren.tienbac.emoji.ultis.MyUtil
import com.google.firebase.analytics.FirebaseAnalytics

class SplashScreenActivity : AppCompatActivity()
{
    private var idAdSplash: String? = null
    private var adsUtils: AdsUtils? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        MyUtil.setStatusBar3(this@SplashScreenActivity)
        setContentView(R.layout.layout_begin_activity)
        MyUtil.hideBottomBar(this)
        idAdSplash = getString(R.string.applovin_int_splash)

        val params = Bundle()
        if (MyApplication.is_open_app_from_noti) {
            // Clearing the flag before the restart keeps the new instance from restarting again.
            MyApplication.is_open_app_from_noti = false
            startActivity(Intent(this@SplashScreenActivity, SplashScreenActivity::class.java))
            finish()
        } else {
            val preferences = getSharedPreferences("Ralriren_ad_pref", MODE_PRIVATE)

            // The stored count defaults to 0 and is raised by one, so the first open saves 1 and
            // logs OpenApp_1, and the fifth logs OpenApp_5.
            var countOpen = preferences.getInt("KEY_CURRENT_TOTAL_OPEN_APP", 0)+1

            preferences.edit().putInt("KEY_CURRENT_TOTAL_OPEN_APP", countOpen).apply()

            val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            firebaseAnalytics.logEvent("OpenApp_$countOpen", params)

            // onCreate runs on the main thread, where runOnUiThread runs the action at once.
            runOnUiThread { loadSplash() }
        }
    }

    private fun loadSplash()
    {
        AperoAd.getInstance().setInitCallback {
            AperoAd.getInstance().loadSplashInterstitialAds(
                this,
                idAdSplash,
                30000,
                5000,
                true,
                adCallback
            )
            adsUtils = AdsUtils(this)
            adsUtils!!.loadBannerAds(this)
            // The reward ad is kept in a static field of AdsUtils so that other screens can reach
            // it.
            AdsUtils.maxReward = AppLovin.getInstance().getRewardAd(this,getString(R.string.applovin_rw));
        }
    }

    var adCallback: AperoAdCallback = object : AperoAdCallback() {
        // This is the only way on, to LanguageActivity on the first run and to MainActivity
        // later. It requests the AppLovin interstitial and stamps timeshowAds first.
        override fun onNextAction() {
            super.onNextAction()
                adsUtils = AdsUtils(this@SplashScreenActivity)
                adsUtils!!.loadAdsinterstitialApplovin()
                AdsUtils.timeshowAds = System.currentTimeMillis()
                startMainActivity()
        }
    }

    fun startMainActivity()
    {
        // IntroductionActivity writes firstRun=false when the first run ends.
        val firstRun = getSharedPreferences("FirstRunning", MODE_PRIVATE).getBoolean("firstRun", true)
        startActivity(Intent(this@SplashScreenActivity, if (firstRun) LanguageActivity::class.java else MainActivity::class.java))
        // Finishing keeps the splash screen out of the back stack.
        finish()
    }
}
