// Stand-in for Google Mobile Ads (not served on Maven Central): loads native ads; a load answers
// as the ad unit's test setting says (AdUnitTestSettings).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.StandInNativeAds;

import kotlin.Unit;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener onLoaded;
    private final AdListener adListener;

    private AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener onLoaded, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.onLoaded = onLoaded;
        this.adListener = adListener;
    }

    /**
     * The request is ignored here, unlike the SDK, which sends it with the load; the answer comes
     * from the unit's test setting alone.
     */
    public void loadAd(AdRequest request) {
        StandInAds.INSTANCE.load(adUnitId, micros -> {
            if (onLoaded != null) onLoaded.onNativeAdLoaded(StandInNativeAds.create(adUnitId, micros, adListener));
            if (adListener != null) adListener.onAdLoaded();
            return Unit.INSTANCE;
        }, error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
            return Unit.INSTANCE;
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener onLoaded;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.onLoaded = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, onLoaded, adListener);
        }
    }
}
