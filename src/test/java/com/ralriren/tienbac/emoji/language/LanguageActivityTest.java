/*
 * Robolectric tests of the language screen, run against the no-fill ad stubs. setUp takes the
 * screen from AppRun.start and keeps its language list; each test then drives it with row clicks,
 * the save button, back presses or a connectivity broadcast. The tests check the chosen locale,
 * the next started activity, the native ad placeholder and the no-internet dialog. Static fields
 * on AdsUtils are read directly to see what the screen did.
 */
package com.ralriren.tienbac.emoji.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.emoji.makeover.playtime.R;
import com.ralriren.tienbac.emoji.AppRun;
import com.ralriren.tienbac.emoji.Introduction.IntroductionActivity;
import com.ralriren.tienbac.emoji.ultis.AdsUtils;
import com.zeugmasolutions.localehelper.LocaleHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    private LanguageActivity language;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppRun.startProviders();
        language = AppRun.start(LanguageActivity.class);
        list = language.findViewById(R.id.rv_list_language);
    }

    /**
     * Rows are adapter positions, so the row must have a bound view holder; otherwise
     * findViewHolderForAdapterPosition gives null and the click throws NullPointerException.
     */
    private void tap(int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        AppRun.idle();
    }

    /**
     * Reads the row's CheckBox after the latest tap and idle, so it shows what the adapter bound
     * most recently.
     */
    private boolean checked(int row) {
        return ((CheckBox) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.check)).isChecked();
    }

    /**
     * The choice is expected to be single: tapping row 4 must uncheck row 2, and row 4 must map to
     * French.
     */
    @Test
    public void pickingFrenchAndSavingAppliesItAndOpensTheIntroduction() {
        tap(2);
        assertTrue(checked(2));
        tap(4);
        assertTrue(checked(4));
        assertFalse(checked(2));

        language.findViewById(R.id.save).performClick();
        // Only the language codes are compared, so a country part in the saved locale does not
        // affect the result.
        assertEquals(Locale.FRENCH.getLanguage(), LocaleHelper.INSTANCE.getLocale(AppRun.app()).getLanguage());
        // Saving is expected to do two things: start IntroductionActivity and finish this screen.
        assertEquals(IntroductionActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(language.isFinishing());
    }

    /**
     * The first back press must not leave the screen; it only reveals the native ad placeholder.
     */
    @Test
    public void firstBackShowsTheAdAndTheSecondOpensTheIntroduction() {
        language.getOnBackPressedDispatcher().onBackPressed();
        AppRun.idle();
        // Null means the first press queued no activity start.
        assertNull(AppRun.nextStarted());
        assertTrue(language.findViewById(R.id.shimmer_container_native).isShown());
        // The stand-in's native loads have failed: a later tick or screen may load again.
        assertFalse(AdsUtils.loadNativeApplovin);
        assertFalse(AdsUtils.loadNativeMediumApplovin);

        language.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(IntroductionActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    /**
     * Counts every receiver in the app for this action, including the one from setUp's screen, so
     * tests compare against a baseline instead of a fixed number.
     */
    private static int networkWatchers() {
        return shadowOf(AppRun.app()).getReceiversForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE")).size();
    }

    /**
     * A second screen is built through create, start and resume; the count is expected to rise by
     * one on resume and fall back on pause, with no duplicates after resuming again.
     */
    @Test
    public void theConnectionIsWatchedOnceWhileTheScreenIsInFront() {
        int before = networkWatchers();
        ActivityController<LanguageActivity> screen = Robolectric.buildActivity(LanguageActivity.class).setup();
        assertEquals(before + 1, networkWatchers());
        screen.pause();
        assertEquals(before, networkWatchers());
        screen.resume();
        assertEquals(before + 1, networkWatchers());
    }

    @Test
    public void losingTheConnectionShowsTheNoInternetPopup() {
        // With no active network info, the shadow ConnectivityManager reports that the device is
        // offline to whatever reads it after the broadcast.
        shadowOf((ConnectivityManager) language.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        language.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        AppRun.idle();
        assertTrue(AdsUtils.dialogpopUpNoInternet.isShowing());

        // The button is expected to close the dialog and open the system Wi-Fi settings.
        AdsUtils.dialogpopUpNoInternet.findViewById(R.id.btn_turn_on_internet).performClick();
        assertFalse(AdsUtils.dialogpopUpNoInternet.isShowing());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, AppRun.nextStarted().getAction());
    }
}
