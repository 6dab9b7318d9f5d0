// Stand-in for Google Mobile Ads (not served on Maven Central): makes the loaded native ads.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;

public final class StandInNativeAds {
    private StandInNativeAds() { }

    public static NativeAd create(String adUnitId, long valueMicros, AdListener listener) {
        return new NativeAd(adUnitId, valueMicros, listener);
    }
}
