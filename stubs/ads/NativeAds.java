// Stand-in for the app's native ad helper: no ad is ever filled, so every load answers onAdFailed.
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAds {
    private static final NativeAds INSTANCE = new NativeAds();

    public static NativeAds getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void loadAd(AdListener listener, boolean large) {
        listener.onAdFailed();
    }

    public void showAd(NativeAd nativeAd, ViewGroup container, Activity activity) {
    }

    public interface AdListener {
        void onAdLoaded(NativeAd nativeAd);

        void onAdFailed();
    }
}
