package com.ralriren.tienbac.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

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
    public void splashReachesHomeWithEmojiGrid() throws Exception {
        Activity screen = AppRun.start(SplashScreenActivity.class);
        Activity next;
        while ((next = AppRun.startNext()) != null) screen = next;
        assertEquals(MainActivity.class, screen.getClass());
        RecyclerView grid = screen.findViewById(R.id.rv);
        assertEquals(MyApplication.emojis.size(), grid.getAdapter().getItemCount());
        assertTrue(grid.getChildCount() > 0);
    }
}
