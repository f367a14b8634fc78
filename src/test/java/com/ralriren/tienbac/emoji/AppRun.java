package com.ralriren.tienbac.emoji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Runs the app the way Android does: the manifest's providers at process start, then each
 * activity that the app starts, in turn.
 */
public final class AppRun {
    private AppRun() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * What Android does at process start and Robolectric leaves out: the manifest's providers.
     */
    public static void startProviders() {
        // Tests share one JVM: FileProvider's static path cache, androidx.startup's record of the
        // initializers it has run, and the process lifecycle, which still counts the activities of
        // earlier tests, start anew as in a new process.
        try {
            ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
            field(AppInitializer.class, "sInstance").set(null, null);
            LifecycleOwner process = ProcessLifecycleOwner.get();
            field(process.getClass(), "startedCounter").setInt(process, 0);
            field(process.getClass(), "resumedCounter").setInt(process, 0);
            field(process.getClass(), "pauseSent").setBoolean(process, true);
            field(process.getClass(), "stopSent").setBoolean(process, true);
            ((LifecycleRegistry) process.getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Robolectric.buildContentProvider(InitializationProvider.class).create();
        Robolectric.buildContentProvider(FileProvider.class).create();
        Robolectric.buildContentProvider(StickerContentProvider.class).create();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(app(), activity));
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * The next activity the app has asked to start, or null.
     */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Starts the activity that the app asked for, if it is one of the app's own; null otherwise.
     */
    @SuppressWarnings("unchecked")
    public static Activity startNext() throws ClassNotFoundException {
        Intent intent = nextStarted();
        if (intent == null || intent.getComponent() == null) return null;
        Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(next, intent);
    }

    /**
     * Starts the app from its launcher screen and follows each screen it opens until it opens
     * none; each screen reached goes to the consumer. Returns the last one.
     */
    public static Activity launch(Consumer<Activity> eachScreen) throws ClassNotFoundException {
        Activity screen = start(SplashScreenActivity.class);
        eachScreen.accept(screen);
        Activity next;
        while ((next = startNext()) != null) {
            screen = next;
            eachScreen.accept(screen);
        }
        return screen;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(java.time.Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Idles the main looper until the condition holds, for work done on other threads (Glide,
     * AsyncTask); fails after about ten seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met");
    }
}
