/*
 * Robolectric tests of the downloads screen and the two share screens. Each test starts from a
 * fresh MainActivityView and saves tiny GIF files through MediaFileHelper. It then opens
 * DownloadActivity from the main screen and inspects its tab fragments. Glide is reset after each
 * test.
 */
package com.belbetec.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbetec.birthday.fragment.DownloadActivity;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private MainActivityView main;

    @Before
    public void setUp() {
        Robo.registerHostProviders();
        main = Robolectric.buildActivity(MainActivityView.class).setup().get();
    }

    @After
    public void tearDown() {
        // Resets Glide's global instance so loads and caches from one test do not reach the next.
        Glide.tearDown();
    }

    private Uri saveGif(String name) throws Exception {
        File gif = new File(main.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(gif)) {
            // Writes only the six-byte GIF89a signature, with no image data.
            out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
        }
        // The returned Uri identifies the gallery copy, which the tests compare with what gets
        // shared.
        return MediaFileHelper.saveImageToGallery(main, gif, name, "gif");
    }

    private DownloadActivity openDownloads() {
        main.findViewById(R.id.ll_quotes_on_download).performClick();
        DownloadActivity downloads = Robo.open(main, DownloadActivity.class);
        Robo.idle();
        return downloads;
    }

    private static View tab(DownloadActivity downloads, int index) {
        // The tests treat index 0 as the GIF tab and index 1 as the other tab.
        Fragment fragment = downloads.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView();
    }

    @Test
    public void savedGifsAreListedNewestFirstAndOpenInTheDisplay() throws Exception {
        saveGif("older");
        // Saved second, so it must be the first row if the list is newest first.
        Uri newest = saveGif("newer");
        DownloadActivity downloads = openDownloads();
        RecyclerView gifs = tab(downloads, 0).findViewById(R.id.mRecycleview);
        assertEquals(2, gifs.getAdapter().getItemCount());
        // Only GIFs were saved, so the second tab shows its empty message.
        assertEquals(View.VISIBLE, tab(downloads, 1).findViewById(R.id.txtdownloadmessage).getVisibility());

        gifs.getChildAt(0).findViewById(R.id.ivImage).performClick();
        DownloadedImageDisplay display = Robo.open(downloads, DownloadedImageDisplay.class);
        assertEquals("Share Gifs", display.getSupportActionBar().getTitle());
        // Compares only the last path segment of the shared stream Uri with that of the newest
        // saved Uri.
        assertEquals(newest.getLastPathSegment(), ((Uri) Robo.send(display, R.id.img_whatspp).getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        Robo.assertSharesToEachApp(display, R.id.img_whatspp, R.id.img_instagram, R.id.img_facebook, R.id.img_share);
        // From here on, Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves, and the display is expected to report this with the app_not_found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        display.findViewById(R.id.img_whatspp).performClick();
        assertEquals(display.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDisplayWithoutItemsSharesNothing() {
        // A null list leaves the display with nothing to show; it must start no activity, either
        // on open or on share.
        BirthdayGifApp.downloadedUris = null;
        DownloadedImageDisplay display = Robolectric.buildActivity(DownloadedImageDisplay.class).setup().get();
        assertFalse(Robo.started(display, Activity.class));
        display.findViewById(R.id.img_share).performClick();
        assertNull(Robo.nextStarted(display));
    }

    @Test
    public void aSwipeDownReloadsTheTab() throws Exception {
        DownloadActivity downloads = openDownloads();
        View gifTab = tab(downloads, 0);
        assertEquals(View.VISIBLE, gifTab.findViewById(R.id.txtdownloadmessage).getVisibility());
        saveGif("new");
        SwipeRefreshLayout refresh = gifTab.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is private in SwipeRefreshLayout, so reflection fetches it and
        // onRefresh is called directly in place of a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Robo.idle();
        // After the reload, the empty message hides and exactly the one new GIF is listed.
        assertEquals(View.GONE, gifTab.findViewById(R.id.txtdownloadmessage).getVisibility());
        assertEquals(1, ((RecyclerView) gifTab.findViewById(R.id.mRecycleview)).getAdapter().getItemCount());
    }

    @Test
    public void backAndUpCloseTheScreen() {
        DownloadActivity downloads = openDownloads();
        // Back must finish the screen; a fresh instance then checks that the toolbar Up item does
        // too.
        downloads.onBackPressed();
        assertTrue(downloads.isFinishing());
        DownloadActivity again = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }

    @Test
    public void shareStorySendsTheImageToEachApp() throws Exception {
        // The saved GIF Uri goes in as the imgurl extra.
        Activity story = Robolectric.buildActivity(ShareStoryActivity.class, new Intent().putExtra("imgurl", saveGif("story"))).setup().get();
        Robo.assertSharesToEachApp(story, R.id.img_whatspp, R.id.img_instagram, R.id.img_facebook, R.id.img_share);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        story.findViewById(R.id.img_facebook).performClick();
        assertEquals(story.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
    }
}
