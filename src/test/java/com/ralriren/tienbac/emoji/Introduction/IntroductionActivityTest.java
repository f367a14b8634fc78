/*
 * Tests the first-run introduction pager. Next and back move the ViewPager and toggle back's
 * visibility. Three exits are each checked: next past the last page, skip once it appears, and
 * system back. Each exit must clear the firstRun flag, open home with INTER set to true, and
 * finish the introduction. assertExitEndsFirstRun clears the FirstRunning preferences before each
 * run, so a flag written by an earlier exit cannot make a later one pass.
 */
package com.ralriren.tienbac.emoji.Introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.emoji.makeover.playtime.R;
import com.ralriren.tienbac.emoji.AppRun;
import com.ralriren.tienbac.emoji.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {
    @Before
    public void setUp() {
        AppRun.startProviders();
    }

    /**
     * Runs a new introduction to the given exit, which must end the first run and open the home.
     */
    private void assertExitEndsFirstRun(Consumer<IntroductionActivity> exit) {
        AppRun.app().getSharedPreferences("FirstRunning", Context.MODE_PRIVATE).edit().clear().commit();
        IntroductionActivity intro = AppRun.start(IntroductionActivity.class);
        exit.accept(intro);
        Intent home = AppRun.nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The default values oppose the expected ones: false for INTER and true for firstRun. An
        // extra or flag that is never written therefore fails the check.
        assertTrue(home.getBooleanExtra("INTER", false));
        assertFalse(AppRun.app().getSharedPreferences("FirstRunning", Context.MODE_PRIVATE).getBoolean("firstRun", true));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void nextAndBackMoveThePager() {
        IntroductionActivity intro = AppRun.start(IntroductionActivity.class);
        ViewPager pager = intro.findViewById(R.id.viewpager);
        View back = intro.findViewById(R.id.tv_back);
        // Back is GONE on page 0 and VISIBLE from page 1 on.
        assertEquals(View.GONE, back.getVisibility());
        intro.findViewById(R.id.tv_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void nextOnTheLastPageSkipAndBackEachEndTheFirstRun() {
        assertExitEndsFirstRun(intro -> {
            // Starting on page 0, the first two clicks reach pages 1 and 2, and the third click on
            // the last page exits.
            for (int page = 0; page < 3; page++) intro.findViewById(R.id.tv_next).performClick();
        });
        assertExitEndsFirstRun(intro -> {
            View skip = intro.findViewById(R.id.tv_skip);
            assertEquals(View.GONE, skip.getVisibility());
            // Skip is hidden at first and must appear within five seconds of looper time; idleFor
            // runs the delayed tasks that fall due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(View.VISIBLE, skip.getVisibility());
            skip.performClick();
        });
        assertExitEndsFirstRun(IntroductionActivity::onBackPressed);
    }
}
