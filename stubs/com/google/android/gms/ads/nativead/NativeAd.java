// Stand-in for the Mobile Ads native ad; none is ever created.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
