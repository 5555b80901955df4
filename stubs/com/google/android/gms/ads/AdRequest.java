// Stand-in for the Mobile Ads ad request and its Builder (build() builds).
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
