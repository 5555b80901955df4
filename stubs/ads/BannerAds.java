// Stand-in for the app's banner ad helper: no banner is ever filled, so the container stays empty.
package ads;

import android.app.Activity;
import android.view.ViewGroup;

public class BannerAds {
    private static final BannerAds INSTANCE = new BannerAds();

    public static BannerAds getInstance() {
        return INSTANCE;
    }

    public void loadBanner(Activity activity, ViewGroup container) {
    }
}
