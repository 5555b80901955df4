/*
 * Runs the startup flow: it asks for the ad consent status, shows the consent form if required,
 * then starts the Mobile Ads SDK with a three-second cap. Whichever comes first, SDK ready or
 * timeout, calls proceedToNext once, guarded by proceeded. proceedToNext starts loading an
 * interstitial, checks media permissions and requests any that are missing, stores the result in
 * BirthdayGifApp.isFirstLaunchDone, and after three seconds tries to open the main screen. That
 * attempt opens it at once, waits for onResume if the splash is paused, or retries every three
 * seconds while the flag is false. A denied permission finishes the splash instead.
 */
package com.belbetec.birthday;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import ads.InterstitialAds;

public class SplashBirthday extends Activity {
    /**
     * Set when the main screen is due while the splash is paused, so that onResume opens it.
     */
    private boolean pendingMainOpen = false;
    private boolean isPaused = false;
    /**
     * One-shot guard shared by the SDK callback, the timeout and onDestroy. Whichever sets it
     * first wins, and later callers do nothing.
     */
    private boolean proceeded = false;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    private void loadAds() {
        try {
            timeoutRunnable = this::onAdTimeout;
            // Posted before initialize, so that a slow SDK start still moves on after 3000 ms.
            timeoutHandler.postDelayed(timeoutRunnable, 3000);
            MobileAds.initialize(
                    getApplicationContext(),
                    new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            if (!proceeded) {
                                if (timeoutHandler != null && timeoutRunnable != null) {
                                    timeoutHandler.removeCallbacks(timeoutRunnable); // cancels the timeout
                                }
                                proceeded = true;
                                proceedToNext();
                            }

                        }
                    }
            );


        } catch (Exception e) {
            // If initialize throws, the timeout posted above still moves the splash on.
            e.printStackTrace();

        }

    }

    /**
     * Runs after 3000 ms unless the SDK callback has already set proceeded.
     */
    private void onAdTimeout() {
        if (!proceeded) {
            proceeded = true;
            proceedToNext();
        }
    }

    /**
     * Assigned in requestConsentInfo before any consent callback reads it.
     */
    private ConsentInformation consentInfo;

    /**
     * When a form is available it is loaded first. Every path of the form flow also ends in
     * loadAds(), so the splash never waits on consent.
     */
    private void checkConsentStatus() {
        if (consentInfo.isConsentFormAvailable()) {
            loadConsentForm();
        } else {
            loadAds();
        }
    }

    private void onConsentFailed(FormError error) {
        // Consent failed, but your app can continue
        loadAds();
    }

    /**
     * Example: on first launch the permission dialog is open and the flag is false, so this method
     * re-posts itself every 3000 ms. Once the user grants, onRequestPermissionsResult sets the
     * flag to true and the next run opens the main screen, or defers to onResume if the splash is
     * still paused.
     */
    private void openMainAfterDelay() {
        if (BirthdayGifApp.isFirstLaunchDone) {
            if (isPaused) {
                pendingMainOpen = true;
            } else {
                openMainActivity();
            }
        } else {
            handler.postDelayed(proceedRunnable, 3000);
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivityView.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back on the main screen
        // does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Both handlers use the looper of the thread running onCreate, the main thread, so posted
        // runnables run on the UI thread.
        handler = new Handler();
        timeoutHandler = new Handler();

        requestConsentInfo();
    }

    private Handler handler;
    private Runnable proceedRunnable;

    private void requestConsentInfo() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Get the consent information
        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        // The success callback chooses between the form and starting ads; a failure goes to
        // onConsentFailed, which also starts ads.
        consentInfo.requestConsentInfoUpdate(
                this,
                params,
                this::checkConsentStatus,
                this::onConsentFailed);
    }

    public void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // Form loaded successfully
                        SplashBirthday.this.consentForm = consentForm;

                        // The form is shown only when consent is required. Any other status, the
                        // form's completion and a load error all lead to loadAds().
                        if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(SplashBirthday.this, new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(FormError error) {
                                    // Consent flow completed
                                    loadAds();
                                }
                            });
                        } else {
                            loadAds();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError error) {
                        loadAds();
                    }
                }
        );
    }

    // Store consent form reference
    private ConsentForm consentForm;

    private void initAdHelper() {
        InterstitialAds.getInstance().loadInterstitial(this.getApplicationContext());
    }

    public void proceedToNext() {
        // Starts loading the interstitial before the main screen opens.
        initAdHelper();

        // hasMediaPermissions also requests any missing permission, so this line can open the
        // system dialog.
        if (hasMediaPermissions()) {
            BirthdayGifApp.isFirstLaunchDone = true;

        } else {

            BirthdayGifApp.isFirstLaunchDone = false;

        }
        proceedRunnable = SplashBirthday.this::openMainAfterDelay;
        // Waits another 3000 ms before the first attempt to open the main screen.
        handler.postDelayed(proceedRunnable, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by openMainAfterDelay to hold the launch while the splash is not in the foreground.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Completes a launch that came due while the splash was paused.
        if (pendingMainOpen) {
            openMainActivity();
        }
    }

    /**
     * Returns true below API 23, where runtime permissions do not apply. From API 33 it checks
     * READ_MEDIA_IMAGES, and below that both external storage permissions. If any is missing it
     * requests it with request code 1 and returns false at once, before the user answers.
     */
    public boolean hasMediaPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {


                int permissionImages = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
                if (permissionImages != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.READ_MEDIA_IMAGES
                            }
                            , 1);
                    return false;
                } else {
                    return true;
                }

            } else {
                int permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

                if (permissionWrite != PackageManager.PERMISSION_GRANTED
                        || permissionRead != PackageManager.PERMISSION_GRANTED
                ) {

                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            }
                            , 1);
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, changes nothing. Only the first
        // entry decides, so with two storage permissions the second result is not examined.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BirthdayGifApp.isFirstLaunchDone = true;

            } else {
                BirthdayGifApp.isFirstLaunchDone = false;
                // Denial finishes the splash, and onDestroy then removes the pending retry.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes both pending runnables so neither fires after the activity is gone, and marks
        // the splash as done so a late consent or ads callback does not go on to the next screen.
        super.onDestroy();
        proceeded = true;
        if (handler != null && proceedRunnable != null) {
            handler.removeCallbacks(proceedRunnable);
        }
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }


    }
}
