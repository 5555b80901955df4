package com.belbetec.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    @Before
    public void setUp() {
        Robo.registerHostProviders();
    }

    private static Intent online(String url) {
        ArrayList<OnlineData> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            OnlineData data = new OnlineData();
            data.setUrl(url);
            items.add(data);
        }
        return new Intent().putExtra("status", "2").putExtra("Data", items).putExtra("pos", 1);
    }

    private static Intent categories() {
        ArrayList<Category> items = new ArrayList<>();
        items.add(new Category(R.drawable.birthdaygif, "gif"));
        return new Intent().putExtra("status", "1").putExtra("Data", items);
    }

    /** Clicks the button and waits for the viewer to start an app with the saved file. */
    private static Intent send(Activity viewer, int button) {
        viewer.findViewById(button).performClick();
        AtomicReference<Intent> sent = new AtomicReference<>();
        Robo.waitFor(() -> {
            sent.set(Robo.nextStarted(viewer));
            return sent.get() != null;
        });
        return sent.get();
    }

    private static void assertSends(Activity viewer, int button, String app) {
        Intent intent = send(viewer, button);
        assertEquals(app, intent.getPackage());
        assertTrue(intent.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    private static void assertChooser(Activity viewer, int button) {
        Intent chooser = send(viewer, button);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    @Test
    public void gifViewerSendsTheSavedGifToEachApp() {
        GifViewActivity viewer = Robolectric.buildActivity(GifViewActivity.class, online(OnlineTest.GIF)).setup().get();
        assertSends(viewer, R.id.ivWhats, "com.whatsapp");
        assertSends(viewer, R.id.ivfacebbok, "com.facebook.katana");
        assertSends(viewer, R.id.ivinsta, "com.instagram.android");
        assertChooser(viewer, R.id.ivShare);
        assertEquals(4, Robo.saved("BirthdayGIF").size());
    }

    @Test
    public void imageViewerSendsTheSavedImageToEachApp() {
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, online("file:///android_asset/bg/bc2.jpg")).setup().get();
        assertSends(viewer, R.id.ivWhats, "com.whatsapp");
        assertSends(viewer, R.id.ivfacebbok, "com.facebook.katana");
        assertSends(viewer, R.id.ivinsta, "com.instagram.android");
        assertChooser(viewer, R.id.ivShare);
    }

    @Test
    public void viewersTellWhenTheAppIsNotInstalled() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        GifViewActivity gifs = Robolectric.buildActivity(GifViewActivity.class, online(OnlineTest.GIF)).setup().get();
        gifs.findViewById(R.id.ivWhats).performClick();
        Robo.waitFor(() -> gifs.getString(R.string.app_not_found).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        ImageViewActivity images = Robolectric.buildActivity(ImageViewActivity.class, online("file:///android_asset/bg/bc2.jpg")).setup().get();
        images.findViewById(R.id.ivinsta).performClick();
        Robo.waitFor(() -> images.getString(R.string.app_not_found).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void categoryItemsAreSavedFromTheirDrawables() {
        GifViewActivity gifs = Robolectric.buildActivity(GifViewActivity.class, categories()).setup().get();
        gifs.findViewById(R.id.ivSave).performClick();
        Robo.waitFor(() -> Robo.saved("BirthdayGIF").size() == 1);
        ImageViewActivity images = Robolectric.buildActivity(ImageViewActivity.class, categories()).setup().get();
        images.findViewById(R.id.ivSave).performClick();
        Robo.waitFor(() -> Robo.saved("BirthdayIMAGES").size() == 1);
    }
}
