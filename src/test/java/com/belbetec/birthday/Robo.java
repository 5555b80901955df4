package com.belbetec.birthday;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;

/** What the device would give the app, for runs under Robolectric, and waits for Glide's threads. */
final class Robo {
    private Robo() {
    }

    static void registerHostProviders() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.belbetec.birthday.lifecycle-process");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Idles the main looper until the condition holds (Glide works on background threads). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Whether the activity started the screen, among all it started since the last look. */
    static boolean started(Activity activity, Class<?> screen) {
        for (Intent intent; (intent = nextStarted(activity)) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
