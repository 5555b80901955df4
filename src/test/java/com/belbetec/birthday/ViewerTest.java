/*
 * Drives the GIF and image viewer activities under Robolectric. Two helpers build the launching
 * intent, and each test builds a viewer with setup(), clicks its share or save views by id, then
 * checks a toast or the number of entries Robo.saved reports for a folder name. Results that may
 * arrive after a click are polled with Robo.waitFor rather than asserted at once. setUp calls
 * Robo.registerHostProviders before every test, before any activity is built.
 */
package com.belbetec.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    @Before
    public void setUp() {
        Robo.registerHostProviders();
    }

    /**
     * Three items with one shared URL and pos 1 put the viewer on the middle item, so the items on
     * both sides point to the same file. The status goes in as the String "2", and the list goes
     * through putExtra's Serializable overload.
     */
    private static Intent online(String url) {
        ArrayList<OnlineData> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            OnlineData data = new OnlineData();
            data.setUrl(url);
            items.add(data);
        }
        return new Intent().putExtra("status", "2").putExtra("Data", items).putExtra("pos", 1);
    }

    /**
     * A single Category backed by the birthdaygif drawable, with status "1" and no pos extra.
     */
    private static Intent categories() {
        ArrayList<Category> items = new ArrayList<>();
        items.add(new Category(R.drawable.birthdaygif, "gif"));
        return new Intent().putExtra("status", "1").putExtra("Data", items);
    }

    @Test
    public void gifViewerSendsTheSavedGifToEachApp() {
        GifViewActivity viewer = Robolectric.buildActivity(GifViewActivity.class, online(OnlineTest.GIF)).setup().get();
        // Four clicked views and four entries under BirthdayGIF give one saved entry per share
        // target.
        Robo.assertSharesToEachApp(viewer, R.id.ivWhats, R.id.ivinsta, R.id.ivfacebbok, R.id.ivShare);
        assertEquals(4, Robo.saved("BirthdayGIF").size());
    }

    @Test
    public void imageViewerSendsTheSavedImageToEachApp() {
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, online("file:///android_asset/bg/bc2.jpg")).setup().get();
        Robo.assertSharesToEachApp(viewer, R.id.ivWhats, R.id.ivinsta, R.id.ivfacebbok, R.id.ivShare);
    }

    @Test
    public void viewersTellWhenTheAppIsNotInstalled() {
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves a started intent, so the clicks on ivWhats and ivinsta must end in the
        // app_not_found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        GifViewActivity gifs = Robolectric.buildActivity(GifViewActivity.class, online(OnlineTest.GIF)).setup().get();
        gifs.findViewById(R.id.ivWhats).performClick();
        Robo.waitFor(() -> gifs.getString(R.string.app_not_found).equals(ShadowToast.getTextOfLatestToast()));
        // Clears the gif viewer's toast, so the next wait can pass only on a toast from the image
        // viewer.
        ShadowToast.reset();
        ImageViewActivity images = Robolectric.buildActivity(ImageViewActivity.class, online("file:///android_asset/bg/bc2.jpg")).setup().get();
        images.findViewById(R.id.ivinsta).performClick();
        Robo.waitFor(() -> images.getString(R.string.app_not_found).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void categoryItemsAreSavedFromTheirDrawables() {
        // With status "1" and a Category item, each viewer's save must add one entry to its own
        // folder, BirthdayGIF or BirthdayIMAGES.
        GifViewActivity gifs = Robolectric.buildActivity(GifViewActivity.class, categories()).setup().get();
        gifs.findViewById(R.id.ivSave).performClick();
        Robo.waitFor(() -> Robo.saved("BirthdayGIF").size() == 1);
        ImageViewActivity images = Robolectric.buildActivity(ImageViewActivity.class, categories()).setup().get();
        images.findViewById(R.id.ivSave).performClick();
        Robo.waitFor(() -> Robo.saved("BirthdayIMAGES").size() == 1);
    }

    @Test
    public void anyStatusButOneSavesFromTheOnlineItems() {
        // putExtra replaces the "2" set by online(), so these viewers see status "3" and must
        // still save from the online items.
        GifViewActivity gifs = Robolectric.buildActivity(GifViewActivity.class, online(OnlineTest.GIF).putExtra("status", "3")).setup().get();
        gifs.findViewById(R.id.ivSave).performClick();
        Robo.waitFor(() -> Robo.saved("BirthdayGIF").size() == 1);
        ImageViewActivity images = Robolectric.buildActivity(ImageViewActivity.class, online("file:///android_asset/bg/bc2.jpg").putExtra("status", "3")).setup().get();
        images.findViewById(R.id.ivSave).performClick();
        Robo.waitFor(() -> Robo.saved("BirthdayIMAGES").size() == 1);
    }
}
