/*
 * Shared helpers for the tests. They register the content providers the app needs, wait on the
 * main looper, read and consume started intents, write the JSON file named by the
 * birthday.database property, query the media store for saved files, and check share intents. The
 * intent helpers all pull from one per-activity queue of started intents. Each call consumes what
 * it reads, so later calls see only newer launches.
 */
package com.belbetec.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;

/** What the device would give the app, for runs under Robolectric, and waits for Glide's threads. */
final class Robo {
    private Robo() {
    }

    static void registerHostProviders() {
        // Registers the lifecycle initializer under this app's authority, and MediaStoreProvider
        // under "media", the media store's authority, so queries on MediaStore URIs reach it.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.belbetec.birthday.lifecycle-process");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Idles the main looper until the condition holds (Glide works on background threads). */
    static void waitFor(BooleanSupplier condition) {
        // The 15-second limit counts wall-clock time, not looper time, because the awaited work
        // runs on real threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass runs the main-looper tasks posted so far, such as results posted back from
            // background threads, then sleeps briefly so those threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Whether the activity started the screen, among all it started since the last look. */
    static boolean started(Activity activity, Class<?> screen) {
        // Drains the queue until a match. Intents before the match are consumed and lost, and with
        // no match the queue ends empty.
        for (Intent intent; (intent = nextStarted(activity)) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Opens, as the device would, the screen that the activity started last with this class. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent found = null;
        // Drains the whole queue and keeps the last match, so if the same screen was started
        // twice, the later intent wins.
        for (Intent intent; (intent = nextStarted(from)) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                found = intent;
            }
        }
        if (found == null) {
            fail(screen.getSimpleName() + " was not started");
        }
        // Building from the found intent gives the new activity the extras its starter set, such
        // as the tapped position.
        return Robolectric.buildActivity(screen, found).setup().get();
    }

    /** Writes a database file with the folder's items and points the database stand-in at it. */
    static void database(String folder, int items, String url) throws Exception {
        JSONObject children = new JSONObject();
        for (int i = 0; i < items; i++) {
            // Keys are item00, item01 and so on; for example, 3 items give item00 to item02, all
            // mapped to the same URL.
            children.put(String.format("item%02d", i), url);
        }
        File file = File.createTempFile("database", ".json");
        // The file holds one object whose only key is the folder, which maps to the items;
        // getBytes uses the platform default charset.
        Files.write(file.toPath(), new JSONObject().put(folder, children).toString().getBytes());
        System.setProperty("birthday.database", file.getPath());
    }

    /** Display names saved in the media store folder, newest first. */
    static List<String> saved(String folder) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DISPLAY_NAME},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?", new String[]{folder}, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    static Intent nextStarted(Activity activity) {
        // Returns and removes the oldest unread intent the activity started, or null when none are
        // left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the button and waits for the viewer to start an app with the saved file. */
    static Intent send(Activity viewer, int button) {
        viewer.findViewById(button).performClick();
        // An AtomicReference carries the result out because the lambda cannot assign a local
        // variable.
        AtomicReference<Intent> sent = new AtomicReference<>();
        Robo.waitFor(() -> {
            // Each poll consumes one intent, and the first queued one is returned, so earlier
            // unread launches must already be consumed.
            sent.set(Robo.nextStarted(viewer));
            return sent.get() != null;
        });
        return sent.get();
    }

    static void assertSends(Activity viewer, int button, String app) {
        Intent intent = send(viewer, button);
        // The intent must target the named app by package and carry the file as a URI stream.
        assertEquals(app, intent.getPackage());
        assertTrue(intent.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    static void assertChooser(Activity viewer, int button) {
        Intent chooser = send(viewer, button);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // For the chooser, the stream sits on the wrapped intent, not on the chooser itself.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    /** The three apps' buttons send the file to their app, and Share goes through the chooser. */
    static void assertSharesToEachApp(Activity screen, int whatsApp, int instagram, int facebook, int share) {
        // The calls run in order on one screen, each consuming the intent its own click produced.
        assertSends(screen, whatsApp, "com.whatsapp");
        assertSends(screen, instagram, "com.instagram.android");
        assertSends(screen, facebook, "com.facebook.katana");
        assertChooser(screen, share);
    }
}
