/*
 * Checks background music against the home screen's lifecycle. Setting up home starts
 * BackgroundSoundService, whose player then plays and loops, and pausing home stops the service.
 * The second test pauses home and then opens the settings screen, which must start the service
 * again.
 */
package com.ralriren.tienbac.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Before
    public void setUp() {
        AppRun.startProviders();
    }

    @Test
    public void musicPlaysWhileHomeIsInFrontAndStopsWhenItPauses() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(AppRun.app()).getNextStartedService();
        // Robolectric only records startService calls, so the test reads the recorded intent here
        // and runs the service by hand.
        assertEquals(BackgroundSoundService.class.getName(), started.getComponent().getClassName());

        // Robolectric's media player plays what it is told about: here, any source lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Creates the service from the recorded intent and delivers one start command with flags 0
        // and start id 1.
        ServiceController<BackgroundSoundService> service = Robolectric.buildService(BackgroundSoundService.class, started).create().startCommand(0, 1);
        // player is a private field read through reflection, so renaming it breaks this test.
        java.lang.reflect.Field field = BackgroundSoundService.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(service.get());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        home.pause();
        Intent stopped = shadowOf(AppRun.app()).getNextStoppedService();
        assertEquals(BackgroundSoundService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void musicPlaysAgainOnTheScreenThatTheUserOpensNext() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.pause();
        // Clearing the recorded starts drops home's own start, so the start read below must come
        // from the settings screen.
        shadowOf(AppRun.app()).clearStartedServices();
        Robolectric.buildActivity(SettingActivity.class).setup();
        home.stop();
        Intent started = shadowOf(AppRun.app()).getNextStartedService();
        assertEquals(BackgroundSoundService.class.getName(), started.getComponent().getClassName());
    }
}
