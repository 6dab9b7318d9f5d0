// Stand-in for AppLovin MAX (the real SDK needs its servers): callbacks of a native ad load.
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public abstract class MaxNativeAdListener {
    public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) { }

    public void onNativeAdLoadFailed(String adUnitId, MaxError error) { }

    public void onNativeAdClicked(MaxAd ad) { }

    public void onNativeAdExpired(MaxAd ad) { }
}
