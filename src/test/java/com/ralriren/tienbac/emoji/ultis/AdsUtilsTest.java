/*
 * Robolectric tests of AdsUtils' interstitial pacing, banner placement and reloads, run on a
 * MainActivity against the no-fill ad stubs. The pacing state is static: the call counter, the
 * last-show time and the application's loading flag. setUp resets all three so every test starts
 * from zero. Tests set these fields directly, then read
 * MyApplication.loading_interstitialAdApplovin as the sign that a load started. AppRun.idle lets
 * the stub's posted load failure reach the listener, which is expected to clear that flag again.
 */
package com.ralriren.tienbac.emoji.ultis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.ads.MaxAdView;
import com.ralriren.tienbac.emoji.AppRun;
import com.ralriren.tienbac.emoji.MainActivity;
import com.ralriren.tienbac.emoji.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilsTest {
    private MainActivity screen;
    private AdsUtils ads;

    @Before
    public void setUp() {
        AppRun.startProviders();
        screen = AppRun.start(MainActivity.class);
        ads = new AdsUtils(screen);
        AdsUtils.timeshowAds = 0;
        AdsUtils.count_to_show_inter_from_app = 0;
        MyApplication.loading_interstitialAdApplovin = false;
    }

    @Test
    public void canShowLetsEverySecondCallThroughOnceTheCoolDownHasPassed() {
        AdsUtils.count_to_show_inter_from_app++;
        assertFalse(ads.canShow());
        AdsUtils.count_to_show_inter_from_app++;
        assertTrue(ads.canShow());
        assertEquals(0, AdsUtils.count_to_show_inter_from_app, 0);

        AdsUtils.count_to_show_inter_from_app = 2;
        // With the counter at 2, a gap of 10 s still blocks and a gap of 16 s passes, so the
        // cool-down ends somewhere between those two values.
        AdsUtils.timeshowAds = System.currentTimeMillis() - 10_000;
        assertFalse(ads.canShow());
        AdsUtils.timeshowAds = System.currentTimeMillis() - 16_000;
        assertTrue(ads.canShow());

        // The callers count the call first: the second of two calls goes on to load an ad.
        ads.showAdsInterstitiaAd2(screen);
        // canShow above reset the counter to 0, so this first call only brings it to 1 and nothing
        // loads.
        assertFalse(MyApplication.loading_interstitialAdApplovin);
        ads.showAdsInterstitiaAd2(screen);
        assertTrue(MyApplication.loading_interstitialAdApplovin);
        // Runs the stub's posted onAdLoadFailed, which is expected to clear the loading flag.
        AppRun.idle();
        assertFalse(MyApplication.loading_interstitialAdApplovin);
    }

    /**
     * A timeshowAds of 0 means no earlier show, so even a counter of 5 loads nothing. A gap of 20
     * s is too short; a gap of 31 s loads and resets the counter.
     */
    @Test
    public void thirtySecondRuleNeedsAShowBeforeItAndWithoutTimeIgnoresBoth() {
        AdsUtils.count_to_show_inter_from_app = 5;
        ads.showAdsInterstitiaAd30s(screen);
        assertFalse(MyApplication.loading_interstitialAdApplovin);
        AdsUtils.timeshowAds = System.currentTimeMillis() - 20_000;
        ads.showAdsInterstitiaAd30s(screen);
        assertFalse(MyApplication.loading_interstitialAdApplovin);
        AdsUtils.timeshowAds = System.currentTimeMillis() - 31_000;
        ads.showAdsInterstitiaAd30s(screen);
        assertTrue(MyApplication.loading_interstitialAdApplovin);
        assertEquals(0, AdsUtils.count_to_show_inter_from_app, 0);

        // Idling first lets the earlier load fail and clear the flag, so the check below can only
        // pass because of the call that follows.
        AppRun.idle();
        AdsUtils.timeshowAds = System.currentTimeMillis();
        ads.showAdsInterstitiaAdWithoutTime(screen);
        assertTrue(MyApplication.loading_interstitialAdApplovin);
        assertEquals(0, AdsUtils.count_to_show_inter_from_app, 0);
    }

    @Test
    public void failedLoadsAreStartedAgainAndOnlyALiveScreenTakesTheBanner() {
        // The stand-in's banner load has failed by now: the next tick may load again.
        assertFalse(AdsUtils.loadBannerApplovin);

        // With no interstitial held, a show request is expected to start a new load.
        AdsUtils.interstitialAdApplovin = null;
        ads.showAdsinterstitialAdApplovin(screen);
        assertTrue(MyApplication.loading_interstitialAdApplovin);

        // A second MainActivity is built and destroyed before the banner arrives, so it must not
        // be the one that receives the banner.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        closed.pause().stop().destroy();
        AppRun.idle();
        MaxAdView banner = new MaxAdView("banner", screen);
        AdsUtils.unifiedBannerAd_Applovin = banner;
        try {
            // Advances the looper clock by two seconds so timed work can attach the banner to the
            // live screen's banner_container.
            AppRun.idleFor(Duration.ofSeconds(2));
            assertSame(screen.findViewById(com.emoji.makeover.playtime.R.id.banner_container), banner.getParent());
        } finally {
            // The banner view is parented to this test's screen, so the static is cleared and
            // later tests cannot pick it up.
            AdsUtils.unifiedBannerAd_Applovin = null;
        }
    }
}
