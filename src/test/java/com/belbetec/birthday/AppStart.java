/*
 * Drives a full cold start under Robolectric with native graphics, so screenshots can be drawn.
 * Control passes from the manifest's launcher activity, through its permission request, to
 * whatever activity it starts next. Each screen is saved as a PNG once it is reached.
 */
package com.belbetec.birthday;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app from its launcher under Robolectric as a device would, answers the media
 * permission request with Allow, and shows the main screen (mvn -B test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Robo.registerHostProviders();
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher from the manifest, so the test follows whatever activity is
        // declared there.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create and resume, and makes the window visible.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        save(splash.getWindow().getDecorView(), "splash");

        // Reads the permissions the splash asked for and grants them in the shadow, then calls the
        // result callback directly, as the system would after Allow.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // Advances the main looper clock by seven seconds so delayed work posted by the splash
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        Intent next = Robo.nextStarted(splash);
        assertNotNull("the splash opened no screen", next);
        // Granted before the main screen is built, so any notification permission check there
        // passes.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Waits until the image view holds a GifDrawable, meaning Glide has decoded the GIF.
        Robo.waitFor(() -> ((android.widget.ImageView) main.findViewById(R.id.imgbirthgif)).getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable);
        save(main.getWindow().getDecorView(), "main");
        System.out.println("Reached " + main.getClass().getName());
    }

    private static void save(View view, String name) throws Exception {
        // The view must be laid out: createBitmap throws on zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
