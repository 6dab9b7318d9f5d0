// Stand-in for AppLovin MAX (the real SDK needs its servers): loads native ads; a load answers as
// the ad unit's test setting says (AdUnitTestSettings), render() reports the ad's revenue, and a tap
// on the rendered ad is its click.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.StandInFullScreenAd;
import com.applovin.sdk.AdUnitTestSettings;

public class MaxNativeAdLoader {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) { this.adUnitId = adUnitId; }

    public void setNativeAdListener(MaxNativeAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { this.revenueListener = listener; }

    public void loadAd() {
        AdUnitTestSettings.Setting setting = AdUnitTestSettings.of(adUnitId);
        HANDLER.post(() -> {
            if (listener == null) return;
            if (setting.revenue != null) {
                listener.onNativeAdLoaded(null, StandInFullScreenAd.nativeAd(adUnitId, setting.revenue, new MaxNativeAd(adUnitId)));
            } else {
                listener.onNativeAdLoadFailed(adUnitId, StandInFullScreenAd.error(setting.errorCode, setting.errorMessage));
            }
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        MaxNativeAd nativeAd = ad.getNativeAd();
        if (nativeAd == null) return false;
        view.bind(nativeAd);
        view.setOnClickListener(v -> { if (listener != null) listener.onNativeAdClicked(ad); });
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        return true;
    }

    public void destroy(MaxAd ad) { }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
