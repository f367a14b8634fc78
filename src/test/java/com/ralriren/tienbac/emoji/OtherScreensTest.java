/*
 * Covers screens outside the main flows. ListEmojiActivity opens with an empty grid, and home's
 * back leads to BeforeExitActivity. That screen closes itself on a timer, both when it is opened
 * plainly and when a ready interstitial fails to show. The last test checks that music starts
 * again when home returns to the foreground. Tests that set AdsUtils static fields restore them in
 * finally, because those fields outlive each test.
 */
package com.ralriren.tienbac.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.ralriren.tienbac.emoji.ultis.AdsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @Before
    public void setUp() {
        AppRun.startProviders();
    }

    @Test
    public void listEmojiOpensWithAnEmptyGrid() {
        ListEmojiActivity list = AppRun.start(ListEmojiActivity.class);
        assertEquals(0, ((GridView) list.findViewById(R.id.emoji_list_view)).getAdapter().getCount());
    }

    @Test
    public void homeBackOpensTheExitScreenWhichClosesItselfAfterThreeSeconds() {
        // With exit ads enabled, home's back starts the exit screen and finishes home; the field
        // is reset to false in finally.
        AdsUtils.enable_exit_ads = true;
        try {
            MainActivity home = AppRun.start(MainActivity.class);
            home.onBackPressed();
            assertEquals(BeforeExitActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
            assertTrue(home.isFinishing());
        } finally {
            AdsUtils.enable_exit_ads = false;
        }

        BeforeExitActivity exit = AppRun.start(BeforeExitActivity.class);
        exit.onBackPressed();
        // Back alone does not close the exit screen. It is still open after 2900 ms of looper time
        // and has finished by 3100 ms.
        AppRun.idleFor(Duration.ofMillis(2900));
        assertFalse(exit.isFinishing());
        AppRun.idleFor(Duration.ofMillis(200));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void theExitScreenClosesItselfWhenTheReadyAdFailsToShow() {
        MaxAdListener[] listener = new MaxAdListener[1];
        // An interstitial that always reports ready, keeps the listener the screen sets, and on
        // showAd at once reports a display failure to that listener.
        AdsUtils.interstitialAdApplovin = new MaxInterstitialAd("exit", null) {
            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setListener(MaxAdListener set) {
                listener[0] = set;
            }

            @Override
            public void showAd() {
                listener[0].onAdDisplayFailed(() -> "exit", new MaxError());
            }
        };
        try {
            BeforeExitActivity exit = AppRun.start(BeforeExitActivity.class);
            AppRun.idleFor(Duration.ofMillis(800));
            // The screen is still open 800 ms after the failed show and has finished by 3900 ms.
            assertFalse(exit.isFinishing());
            AppRun.idleFor(Duration.ofMillis(3100));
            assertTrue(exit.isFinishing());
        } finally {
            AdsUtils.interstitialAdApplovin = null;
        }
    }

    @Test
    public void musicStartsAgainWhenTheAppReturnsToTheForeground() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.pause().stop();
        // The idle second lets delayed work after the stop run. Clearing the starts afterwards
        // means the start read below must come from the resume.
        AppRun.idleFor(Duration.ofSeconds(1));
        shadowOf(AppRun.app()).clearStartedServices();
        assertEquals(BackgroundSoundService.class.getName(), shadowOf(AppRun.app()).getNextStoppedService().getComponent().getClassName());

        // start and resume bring home back to the foreground, which must start the service again.
        home.start().resume();
        AppRun.idle();
        assertEquals(BackgroundSoundService.class.getName(), shadowOf(AppRun.app()).getNextStartedService().getComponent().getClassName());
    }
}
