/*
 * Home screen with five tiles that open the GIF, image, quotes, quotes-on-image and download
 * screens. Its toolbar menu offers a store search, a review page, app sharing, a feedback mail and
 * a policy page. onCreate wires the tiles, starts the banner and native ad helpers and a launch
 * prompt, then registers the notification permission launcher and asks for POST_NOTIFICATIONS on
 * Android 13 and later. The back key does not leave at once. It opens a bottom sheet with a native
 * ad and an exit button that closes the task.
 */
package com.belbetec.birthday;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belbetec.birthday.fragment.DownloadActivity;
import com.belbetec.birthday.fragment.OnlineGifActivity;
import com.belbetec.birthday.fragment.OnlineImageActivity;

import java.util.Objects;

import ads.BannerAds;
import ads.NativeAds;
import androidx.activity.result.contract.ActivityResultContracts;
import launch.LaunchPrompt;

public class MainActivityView extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate before requestNotificationPermission runs or the notification sheet can
     * be shown, both of which launch it.
     */
    private ActivityResultLauncher<String> permissionLauncher;

    /**
     * Tries the store app's market URI first. If no app handles it, the web store page opens
     * instead. Both URIs use getPackageName, so they point at this app.
     */
    private void openPlayStore() {
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Does nothing below API 33, where POST_NOTIFICATIONS became a runtime permission, or when it
     * is already granted. If the system says a rationale should be shown, the bottom sheet
     * explains first; otherwise the system dialog opens directly.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    showNotificationDialog();
                } else {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
    }

    /**
     * Dismisses the sheet first, then shows the system permission dialog.
     */
    private void allowNotifications(BottomSheetDialog mBottomSheetDialog, View v) {
        mBottomSheetDialog.dismiss();
        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static void dismissSheet(BottomSheetDialog mBottomSheetDialog, View v) {
        mBottomSheetDialog.dismiss();
    }

    private static void handlePermissionResult(Boolean isGranted) {
    }

    /**
     * Sends a message/rfc822 ACTION_SEND with a fixed recipient and subject, pinned to a single
     * mail app package. If that app is not installed, startActivity throws and a Toast is shown.
     */
    private void sendFeedbackEmail() {

        Intent send_intent = new Intent(Intent.ACTION_SEND);
        String recipients[] = {"support@app.example"};
        send_intent.setType("message/rfc822");
        send_intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        send_intent.putExtra(Intent.EXTRA_SUBJECT, "Birthday Gif App Request");
        send_intent.putExtra(Intent.EXTRA_TEXT, "");
        send_intent.setPackage("com.google.android.gm");
        try {
            startActivity(send_intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(MainActivityView.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plain-text ACTION_SEND with no chooser. The text ends with a store link built from this
     * app's package name.
     */
    private void shareApp() {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey guys look at this Birthday Gif App, Please download and review it." + "" + "==> " + "https://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Okay hands over to allowNotifications, which requests the permission. No only dismisses, so
     * no request is made from this sheet.
     */
    public void showNotificationDialog() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(MainActivityView.this);
        mBottomSheetDialog.setContentView(R.layout.notification_permi_dialog);
        LinearLayout ll_no = mBottomSheetDialog.findViewById(R.id.ll_no);
        LinearLayout ll_okay = mBottomSheetDialog.findViewById(R.id.ll_okay);

        ll_okay.setOnClickListener(v -> allowNotifications(mBottomSheetDialog, v));

        ll_no.setOnClickListener(v -> dismissSheet(mBottomSheetDialog, v));

        mBottomSheetDialog.show();
    }

    /**
     * The sheet is shown without waiting for the ad, which fills the bignative view only if it
     * loads later. A failed load leaves that area empty.
     */
    public void showExitDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.item_exit_dropdown);
        NativeAds.getInstance().loadAd(new NativeAds.AdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                NativeAds.getInstance().showAd(nativeAd, dialog.findViewById(R.id.bignative), MainActivityView.this);
            }

            @Override
            public void onAdFailed() {

            }
        }, false);
        TextView txtExit = dialog.findViewById(R.id.tvExit);
        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // finishAffinity closes this activity together with those below it in the task
                // that share its affinity, so exiting leaves the whole app stack.
                finishAffinity();
            }
        });

        dialog.show();

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so the only way out from here is the exit button in
        // the sheet.
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Each of the five views registered in onCreate matches one case, so a tap on any of them
        // always yields an intent.
        switch (v.getId()) {
            case R.id.rl_birthday_gif:

                intent = new Intent(getApplicationContext(), OnlineGifActivity.class);
                break;

            case R.id.ll_birthday_images:

                intent = new Intent(getApplicationContext(), OnlineImageActivity.class);
                break;

            case R.id.ll_birthday_quotes:

                intent = new Intent(getApplicationContext(), SelectQuotesActivity.class);
                break;

            case R.id.ll_quotes_on_images:

                intent = new Intent(getApplicationContext(), QuotesOnImageActivity.class);
                break;

            case R.id.ll_quotes_on_download:

                intent = new Intent(getApplicationContext(), DownloadActivity.class);
                break;

        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_mainview);

        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setTitle(getString(R.string.birthdatitl));

        findViewById(R.id.rl_birthday_gif).setOnClickListener(this);
        findViewById(R.id.ll_birthday_images).setOnClickListener(this);
        findViewById(R.id.ll_birthday_quotes).setOnClickListener(this);
        findViewById(R.id.ll_quotes_on_images).setOnClickListener(this);
        findViewById(R.id.ll_quotes_on_download).setOnClickListener(this);

        ImageView im = findViewById(R.id.imgbirthgif);
        // asGif makes the drawable play as an animation rather than load as a still frame.
        Glide.with(this).asGif()
                .load(R.drawable.birthdaygif)
                .apply(MediaFileHelper.getPlaceholderOptions()).into(im);

        LinearLayout banner_ads = findViewById(R.id.adView);
        BannerAds.getInstance().loadBanner(this, banner_ads);
        // init runs here, so it happens before any loadAd call that showExitDialog can make after
        // a back press.
        NativeAds.getInstance().init(getApplicationContext());
        // The prompt rules are configured and monitor() is called before showIfReady in the same
        // onCreate.
        LaunchPrompt.with(this)
                .setMinDays(0)
                .setMinLaunches(2)
                .setRepeat(false)
                .monitor();

        LaunchPrompt.showIfReady(this);

        // registerForActivityResult must be called before the activity is started, so it sits in
        // onCreate. The permission request comes after it because that request may launch the
        // launcher at once.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), MainActivityView::handlePermissionResult);
        requestNotificationPermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_more) {

            try {
                // The search page opens in whatever app handles ACTION_VIEW. If none exists, a
                // Toast is shown instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Example+Developer&c=apps")));

            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_SHORT).show();
            }
            return true;

        }else if (id == R.id.action_review) {
            openPlayStore();
            return true;

        } else if (id == R.id.action_share) {
            shareApp();
            return true;
        } else if (id == R.id.action_request) {
            sendFeedbackEmail();
            return true;

        } else if (id == R.id.action_privacy) {
            try {

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/policy")));

            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(getApplicationContext(), "Activity not found", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // Items not matched above, such as ones from the base class, fall through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
