/*
 * Launches the app twice. With fresh preferences it stops on LanguageActivity. After firstRun is
 * set to false in the FirstRunning preferences, it stops on MainActivity, whose emoji grid has one
 * item per MyApplication.emojis entry and at least one laid-out row.
 */
package com.ralriren.tienbac.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.tienbac.emoji.language.LanguageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        AppRun.startProviders();
    }

    @Test
    public void firstLaunchRestsOnLanguageAndLaterOnesOnHomeWithEmojiGrid() throws Exception {
        assertEquals(LanguageActivity.class, AppRun.launch(screen -> { }).getClass());

        // commit writes synchronously, so the next launch reads the new value.
        AppRun.app().getSharedPreferences("FirstRunning", Context.MODE_PRIVATE).edit().putBoolean("firstRun", false).commit();
        Activity home = AppRun.launch(screen -> { });
        assertEquals(MainActivity.class, home.getClass());
        RecyclerView grid = home.findViewById(R.id.rv);
        assertEquals(MyApplication.emojis.size(), grid.getAdapter().getItemCount());
        assertTrue(grid.getChildCount() > 0);
    }
}
