/*
 * Checks the online gif and image screens end to end. A JSON file written by Robo.database becomes
 * what those screens list, and a tap opens a pager viewer at the tapped position. Saving writes
 * into a media-store folder that Robo.saved reads back. The tests also check paging in steps of 15
 * and the retry message shown without a network. Each test points the birthday.database system
 * property at a fresh file, and tearDown clears it so the next test never reads a stale one.
 */
package com.belbetec.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belbetec.birthday.fragment.OnlineGifActivity;
import com.belbetec.birthday.fragment.OnlineImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * An android.resource URI to a bundled drawable, so every item resolves from the app package
     * itself.
     */
    static final String GIF = "android.resource://com.belbetec.birthday/drawable/birthdaygif";

    @Before
    public void setUp() {
        Robo.registerHostProviders();
    }

    @After
    public void tearDown() {
        // The property is global to the JVM, so it is cleared after every test, including failed
        // ones.
        System.clearProperty("birthday.database");
    }

    /**
     * Counts the items the adapter holds; with paging, this can be fewer than the items in the
     * database.
     */
    private static int shown(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    private static void scrollToEnd(RecyclerView list) {
        // A distance far beyond any list's length brings the last item into view, which asks for
        // the next page. Idling then lets the appended items be bound.
        list.scrollBy(0, 1000000);
        Robo.idle();
    }

    @Test
    public void gifsFromMainScreenAreListedAndTheTappedOneSaved() throws Exception {
        // Three items under birthdaygif, all with the same gif URI.
        Robo.database("birthdaygif", 3, GIF);
        MainActivityView main = Robolectric.buildActivity(MainActivityView.class).setup().get();
        main.findViewById(R.id.rl_birthday_gif).performClick();
        // open picks the OnlineGifActivity intent the main screen started and builds the activity
        // from it, so its extras match a real launch.
        OnlineGifActivity online = Robo.open(main, OnlineGifActivity.class);
        Robo.idle();
        RecyclerView list = online.findViewById(R.id.mRecycleview);
        assertEquals(3, shown(list));

        // Tapping child 1 must open the viewer on page 1, which shows that the position travels in
        // the intent.
        list.getChildAt(1).performClick();
        GifViewActivity viewer = Robo.open(online, GifViewActivity.class);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vpPager)).getCurrentItem());
        viewer.findViewById(R.id.ivSave).performClick();
        // Saving finishes off the main thread, so the test waits for the success toast before
        // reading the media store.
        Robo.waitFor(() -> viewer.getString(R.string.gif_save).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Robo.saved("BirthdayGIF").size());
        assertTrue(Robo.saved("BirthdayGIF").get(0).endsWith(".gif"));
    }

    @Test
    public void imagesFromMainScreenAreListedAndTheTappedOneSaved() throws Exception {
        Robo.database("birthdayimages", 4, "file:///android_asset/bg/bc1.jpg");
        MainActivityView main = Robolectric.buildActivity(MainActivityView.class).setup().get();
        main.findViewById(R.id.ll_birthday_images).performClick();
        OnlineImageActivity online = Robo.open(main, OnlineImageActivity.class);
        Robo.idle();
        RecyclerView list = online.findViewById(R.id.mRecycleview);
        assertEquals(4, shown(list));

        list.getChildAt(2).performClick();
        ImageViewActivity viewer = Robo.open(online, ImageViewActivity.class);
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.vpPager)).getCurrentItem());
        viewer.findViewById(R.id.ivSave).performClick();
        Robo.waitFor(() -> viewer.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        // The source ends in .jpg, yet the saved file must end in .jpeg.
        assertTrue(Robo.saved("BirthdayIMAGES").get(0).endsWith(".jpeg"));
    }

    @Test
    public void scrollingToTheEndAddsFifteenMoreUntilNoneAreLeft() throws Exception {
        // Forty items paged by 15: the first load shows 15, a scroll makes it 30, the next adds
        // only the remaining 10 for 40, and a further scroll adds nothing.
        Robo.database("birthdaygif", 40, GIF);
        OnlineGifActivity online = Robolectric.buildActivity(OnlineGifActivity.class).setup().get();
        Robo.idle();
        RecyclerView list = online.findViewById(R.id.mRecycleview);
        assertEquals(15, shown(list));
        scrollToEnd(list);
        assertEquals(30, shown(list));
        scrollToEnd(list);
        assertEquals(40, shown(list));
        // Resetting toasts makes sure the message checked below comes from the last scroll and not
        // from an earlier one.
        ShadowToast.reset();
        scrollToEnd(list);
        assertEquals(40, shown(list));
        assertEquals(online.getString(R.string.no_more_item), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheRetryMessageShowsAndRetryLoads() throws Exception {
        Robo.database("birthdayimages", 4, "file:///android_asset/bg/bc1.jpg");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the default network so it can be restored before retrying.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the screen shows the message block instead of loading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OnlineImageActivity online = Robolectric.buildActivity(OnlineImageActivity.class).setup().get();
        Robo.idle();
        assertEquals(View.VISIBLE, online.findViewById(R.id.lldisplaymessage).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Retry checks the network again; now connected, it hides the message and loads all four
        // items.
        online.findViewById(R.id.buttonretry).performClick();
        Robo.idle();
        assertEquals(View.GONE, online.findViewById(R.id.lldisplaymessage).getVisibility());
        assertEquals(4, shown(online.findViewById(R.id.mRecycleview)));
    }
}
