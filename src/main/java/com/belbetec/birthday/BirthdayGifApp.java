/*
 * Sets up the application process: it installs multidex, gives each secondary process its own
 * WebView data directory, initializes Firebase and exposes a root database reference, and drives
 * app open ads. Activity lifecycle callbacks track the current activity. The process lifecycle
 * observer asks the inner AppOpenManager to show an ad each time the app as a whole returns to the
 * foreground. AppOpenManager holds one loaded ad, treats it as usable for four hours, shows it on
 * the tracked activity and starts the next load after dismissal. Static fields hold state that
 * other screens read and write, such as the downloaded URI list and a flag that skips the next ad.
 */
package com.belbetec.birthday;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Date;
import java.util.List;

public class BirthdayGifApp extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
  static {
    // Runs once, when the class loads, so every later screen can use vector drawables inflated
    // from resources through AppCompat.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }
  /**
   * DownloadedImageDisplay reads this list for its pager and for sharing; it stays null until some
   * code assigns it.
   */
  public static List<Uri> downloadedUris;
  /**
   * When false, the next showIfAvailable call that has a loaded ad skips the show, sets this back
   * to true and keeps the ad, so one false suppresses exactly one show.
   */
  public static boolean shouldShowAppOpenAd=true;
  public static boolean isFirstLaunchDone=false;
  /**
   * Root reference of the default Firebase database; it is null until onCreate assigns it.
   */
  public static DatabaseReference database;

  private AppOpenManager appOpenManager;
  private Activity currentActivity;



  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installed before onCreate runs, so classes in secondary dex files can be found during
    // startup.
    androidx.multidex.MultiDex.install(this);
  }

  /**
   * Finds the running process whose pid matches this one; returns null for a null context or when
   * nothing matches.
   */
  private String getProcessName(Context context) {
    if (context == null) return null;
    ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
    for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
      if (process.pid == android.os.Process.myPid()) {
        return process.processName;
      }
    }
    return null;
  }

  @Override
  public void onCreate() {
    registerActivityLifecycleCallbacks(this);
    super.onCreate();

    if(Build.VERSION.SDK_INT >= 28) {
      String processName = getProcessName(this);
      // On API 28 and later, processes cannot share one WebView data directory, so every process
      // whose name differs from the package name gets its own suffix.
      if (!getPackageName().equals(processName)) {
        WebView.setDataDirectorySuffix(processName);
      }
    }
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);


    FirebaseApp.initializeApp(getApplicationContext());
    FirebaseDatabase mDatabase=FirebaseDatabase.getInstance();
    database=mDatabase.getReference();
    // The constructor starts no load, so the first foreground start finds no ad, releases the
    // caller at once and only then begins loading.
    appOpenManager=new AppOpenManager(this);
  }

  /**
   * Fires once each time the whole process comes to the foreground, not on every activity start.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  protected void onMoveToForeground() {
    // Show the ad (if available) when the app moves to foreground.
    showAdOnForeground(currentActivity);
  }

  private void showAdOnForeground(Activity currentActivity){
    if(appOpenManager!=null){
      appOpenManager.showIfAvailable(
          currentActivity,
          new AdCompletionCallback() {
            @Override
            public void onComplete() {

            }
          });
    }
  }



  @Override
  public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityStarted(@NonNull Activity activity) {
    // Updating the currentActivity only when an ad is not showing.
    if (appOpenManager != null && !appOpenManager.isShowingAd) {
      currentActivity = activity;
    }
  }

  @Override
  public void onActivityResumed(@NonNull Activity activity) {
    // Unlike onActivityStarted, resume updates the tracked activity even while an ad is showing.
    currentActivity=activity;
  }

  @Override
  public void onActivityPaused(@NonNull Activity activity) {

  }

  @Override
  public void onActivityStopped(@NonNull Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
    // Cleared whichever activity is destroyed, so currentActivity stays null until another
    // activity starts or resumes.
    currentActivity=null;
  }

  public interface AdCompletionCallback {

    void onComplete();
  }

  /**
   * Holds at most one loaded ad, plus the flags that guard loading and showing; the application
   * creates one instance in onCreate.
   */
  public class AppOpenManager {
    private final String adUnitId ="ca-app-pub-0000000000000000/0000000000";
    private AppOpenAd appOpenAd =null;
    private boolean isLoading;
    boolean isShowingAd=false;
    private long loadTime=0;
    private boolean retryAttempted = false;

    public AppOpenManager(BirthdayGifApp myApplication){

    }

    // True while the loaded ad is younger than four hours.
    private boolean isAdExpired(){
      // Example: an ad loaded three hours ago gives 10,800,000 ms, which is below 14,400,000, so
      // the check returns true.
      long dateDifference=(new Date()).getTime()-this.loadTime;
      long numMilliSecondsPerHour=3600000;
      return dateDifference<(numMilliSecondsPerHour*4);
    }

    public boolean isAdAvailable(){
      return (appOpenAd!=null && isAdExpired());
    }

    public void loadAd(final Context context,String adUnitId) {
      // Do not load ad if there is an unused ad or one is already loading.
      if (isLoading || isAdAvailable()) {
        return;
      }

      isLoading = true;

      AdRequest request= new AdRequest.Builder().build();

      AppOpenAd.load(
          context, adUnitId, request,
          new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
          // Handle the error.
          Log.d("AppOpenManager", loadAdError.getMessage());
          isLoading=false;
          // Retries only once: retryAttempted stays true until an ad is actually shown, so further
          // failures before that are only logged.
          if (!retryAttempted) {
            retryAttempted = true;
            loadAd(context,adUnitId);
          }

        }

        @Override
        public void onAdLoaded(@NonNull AppOpenAd ad) {
          Log.d("AppOpenManager", "Ad was loaded.");
          appOpenAd =ad;
          isLoading=false;
          // Stamped here so the four hour age check can measure from this load.
          loadTime=(new Date()).getTime();
        }
      });
    }

    public void showIfAvailable(Activity activity, AdCompletionCallback callback) {
      if (isShowingAd) {
        Log.d("AppOpenManager", "The app open ad is already showing.");
        return;
      }

      // With no fresh ad, the caller continues at once and a load begins, so an ad can appear only
      // on a later foreground.
      if (!isAdAvailable()) {
        Log.d("AppOpenManager", "The app open ad is not ready yet.");
        callback.onComplete();
        loadAd(activity,adUnitId);
        return;
      }
      appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
          Log.d("AppOpenManager", "Ad dismissed fullscreen content.");
          // Dropping the used ad first makes isAdAvailable false, so the following loadAd call
          // does not return early.
          appOpenAd = null;
          isShowingAd = false;
          callback.onComplete();
          loadAd(activity,adUnitId);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
          Log.d("AppOpenManager", adError.getMessage());
          appOpenAd = null;
          isShowingAd = false;
          callback.onComplete();
          if (!retryAttempted) {
            retryAttempted = true;
            loadAd(activity,adUnitId);
          }
        }

        @Override
        public void onAdShowedFullScreenContent() {
          Log.d("AppOpenManager", "Ad showed fullscreen content.");
        }
      });

      // The ad is shown on the tracked currentActivity field. Resetting retryAttempted lets a
      // later failure retry once more.
      if(shouldShowAppOpenAd) {
        isShowingAd = true;
        retryAttempted = false;
        appOpenAd.show(currentActivity);
      }else
        shouldShowAppOpenAd=true;
    }
  }
}
