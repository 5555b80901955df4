/*
 * Checks the splash screen's media-permission gate. On launch, the splash must ask for permission
 * to read images, and the answer decides whether the main screen opens after a delay or the splash
 * just closes. answer() delivers the result by hand with request code 1, then advances the main
 * looper seven seconds.
 */
package com.belbetec.birthday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final String[] media = {Manifest.permission.READ_MEDIA_IMAGES};

    private SplashBirthday answer(int result) {
        SplashBirthday splash = Robolectric.buildActivity(SplashBirthday.class).setup().get();
        assertArrayEquals(media, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // Robolectric never answers permission requests itself, so the result is delivered
        // directly with the request code the splash expects.
        splash.onRequestPermissionsResult(1, media, new int[]{result});
        // Seven seconds of looper time runs any delayed start of the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        return splash;
    }

    @Test
    public void allowingMediaOpensTheMainScreenAfterTheDelay() {
        SplashBirthday splash = answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(Robo.started(splash, MainActivityView.class));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void denyingMediaClosesTheSplash() {
        SplashBirthday splash = answer(PackageManager.PERMISSION_DENIED);
        assertTrue(splash.isFinishing());
        // started drains the whole queue when nothing matches, so this proves the main screen was
        // never started.
        assertFalse(Robo.started(splash, MainActivityView.class));
    }
}
