/*
 * Drives the main screen under Robolectric and checks where each control leads. Section taps start
 * the matching screens, and back raises an exit sheet. The notification permission is either
 * requested or explained, a rate prompt appears on one launch only, and menu items start link,
 * share and mail intents. Every test builds fresh activities through start(), and later start()
 * calls in the same test rely on what earlier launches left behind, such as the launch count
 * behind the rate prompt and the recorded dialogs. Robo supplies the providers and reads the
 * started intents.
 */
package com.belbetec.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belbetec.birthday.fragment.DownloadActivity;
import com.belbetec.birthday.fragment.OnlineGifActivity;
import com.belbetec.birthday.fragment.OnlineImageActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() {
        // Registers the process-lifecycle initializer and the media provider before any activity
        // is built, since every test here starts activities.
        Robo.registerHostProviders();
    }

    /**
     * Runs the activity through create, start, resume and visible, so its views, its menu and any
     * dialog raised at launch exist when this returns.
     */
    private MainActivityView start() {
        return Robolectric.buildActivity(MainActivityView.class).setup().get();
    }

    /**
     * Reads the first permission of the most recent request. It throws a NullPointerException if
     * no request was made, so call it only where a request is expected.
     */
    private static String requested(MainActivityView activity) {
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions[0];
    }

    @Test
    public void eachSectionOpensItsScreen() {
        MainActivityView activity = start();
        // ids and screens are parallel arrays: index i pairs a control with the activity class its
        // tap must start. For example, index 4 pairs the download row with DownloadActivity.
        int[] ids = {R.id.rl_birthday_gif, R.id.ll_birthday_images, R.id.ll_birthday_quotes, R.id.ll_quotes_on_images, R.id.ll_quotes_on_download};
        Class<?>[] screens = {OnlineGifActivity.class, OnlineImageActivity.class, SelectQuotesActivity.class, QuotesOnImageActivity.class, DownloadActivity.class};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            // nextStarted removes the intent from the queue, so each pass reads only the launch
            // caused by its own click.
            assertEquals(screens[i].getName(), Robo.nextStarted(activity).getComponent().getClassName());
        }
    }

    @Test
    public void backOpensTheExitSheetWhoseExitClosesTheApp() {
        MainActivityView activity = start();
        activity.onBackPressed();
        // The latest dialog must be the exit sheet opened by back; the cast fails if back raised
        // any other kind of dialog.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tvExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationsAreAskedForAndExplainedAfterADenial() {
        // A first launch with no rationale flag requests the notification permission directly.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, requested(start()));

        // With the rationale flag set, the next launch shows the explanation sheet instead of
        // requesting at once, which the null check on the new activity confirms.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        MainActivityView activity = start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // Okay dismisses the sheet, and only then is the permission requested.
        sheet.findViewById(R.id.ll_okay).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, requested(activity));

        // A third launch still sees the flag and shows the sheet again; this time No only
        // dismisses it.
        start();
        sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_no).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void ratePromptShowsOnTheSecondLaunchOnly() {
        // The first launch must raise no alert dialog, and the second one, built in the same test,
        // must raise one.
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        MainActivityView second = start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets any main-looper work posted by the button run before the started intent is read.
        Robo.idle();
        assertEquals("market://details?id=com.belbetec.birthday", Robo.nextStarted(second).getDataString());
        // Clears the recorded alert, so the null check below refers only to the third launch.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void menuOpensLinksSharesAndRequests() {
        MainActivityView activity = start();
        // clickMenuItem passes the item to the activity's menu handler; each following nextStarted
        // reads the intent that item produced.
        shadowOf(activity).clickMenuItem(R.id.action_more);
        assertTrue(Robo.nextStarted(activity).getDataString().startsWith("https://play.google.com/store/search?q=pub:"));
        shadowOf(activity).clickMenuItem(R.id.action_privacy);
        assertEquals("https://privacy.example/policy", Robo.nextStarted(activity).getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_review);
        assertEquals("market://details?id=com.belbetec.birthday", Robo.nextStarted(activity).getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = Robo.nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.belbetec.birthday"));
        shadowOf(activity).clickMenuItem(R.id.action_request);
        // The request item addresses a mail app by setting its package on the intent.
        assertEquals("com.google.android.gm", Robo.nextStarted(activity).getPackage());
    }

    @Test
    public void withoutStoreOrGmailReviewOpensTheWebListingAndRequestToasts() {
        MainActivityView activity = start();
        // From here, starting an intent that nothing resolves throws, as on a device without the
        // store or mail app. The activity must handle that for review and request.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belbetec.birthday"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web listing gets a resolving activity. Review therefore falls back to it, while
        // the mail request, with nothing to resolve it, ends in a toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);

        shadowOf(activity).clickMenuItem(R.id.action_review);
        assertEquals(web.getDataString(), Robo.nextStarted(activity).getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_request);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }
}
