// Stand-in for the app-open ad: a load always answers with a load error (no fill), so no ad
// object is ever handed out.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {
    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        // Fails at once with no fill, where the SDK fetches an ad and answers later.
        callback.onAdFailedToLoad(new LoadAdError("No fill."));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    public abstract static class AppOpenAdLoadCallback {
        public abstract void onAdFailedToLoad(LoadAdError loadAdError);

        public abstract void onAdLoaded(AppOpenAd ad);
    }
}
