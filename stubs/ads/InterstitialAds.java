// Stand-in for the app's interstitial ad helper: no ad is ever filled, so show() completes at once.
package ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAds {
    private static final InterstitialAds INSTANCE = new InterstitialAds();

    public static InterstitialAds getInstance() {
        return INSTANCE;
    }

    public void loadInterstitial(Context context) {
    }

    public void show(Activity activity, AdCallback callback) {
        callback.onComplete();
    }

    public interface AdCallback {
        void onComplete();
    }
}
