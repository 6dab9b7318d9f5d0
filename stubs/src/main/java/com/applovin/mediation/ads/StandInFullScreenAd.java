// Stand-in for AppLovin MAX (the real SDK needs its servers): what its full-screen formats share.
// loadAd() answers as the ad unit's test setting says (AdUnitTestSettings); showAd() runs the
// callbacks in the SDK's order and reports the ad's revenue.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AdUnitTestSettings;

public abstract class StandInFullScreenAd {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    final String adUnitId;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private boolean loading;

    StandInFullScreenAd(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public boolean isReady() { return loadedAd != null; }

    public void loadAd() {
        if (loading) return;
        loading = true;
        AdUnitTestSettings.Setting setting = AdUnitTestSettings.of(adUnitId);
        HANDLER.post(() -> {
            loading = false;
            if (setting.revenue != null) {
                loadedAd = new Ad(adUnitId, setting.revenue);
                if (listener != null) listener.onAdLoaded(loadedAd);
            } else if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new Error(setting.errorCode, setting.errorMessage));
            }
        });
    }

    /**
     * The activity is ignored and nothing appears on screen. The callbacks run back to back in one
     * main-thread task, whereas AppLovin MAX shows a full-screen ad and calls onAdHidden only when
     * the user closes it.
     */
    public void showAd(android.app.Activity activity) {
        MaxAd ad = loadedAd;
        loadedAd = null;
        HANDLER.post(() -> {
            if (ad == null) {
                if (listener != null) listener.onAdDisplayFailed(new Ad(adUnitId, 0), new Error(-23, "Ad not ready"));
                return;
            }
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            onShown(ad);
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    /** Between the revenue and the close: a rewarded ad rewards here. */
    void onShown(MaxAd ad) { }

    public void destroy() {
        loadedAd = null;
    }

    /** A loaded native ad of adUnitId with its assets. */
    public static MaxAd nativeAd(String adUnitId, double revenue, com.applovin.mediation.nativeAds.MaxNativeAd assets) {
        return new Ad(adUnitId, revenue, assets);
    }

    public static MaxError error(int code, String message) {
        return new Error(code, message);
    }

    static final class Ad implements MaxAd {
        private final String adUnitId;
        private final double revenue;
        private final com.applovin.mediation.nativeAds.MaxNativeAd nativeAd;

        Ad(String adUnitId, double revenue) {
            this(adUnitId, revenue, null);
        }

        Ad(String adUnitId, double revenue, com.applovin.mediation.nativeAds.MaxNativeAd nativeAd) {
            this.adUnitId = adUnitId;
            this.revenue = revenue;
            this.nativeAd = nativeAd;
        }

        @Override public com.applovin.mediation.nativeAds.MaxNativeAd getNativeAd() { return nativeAd; }

        @Override public String getAdUnitId() { return adUnitId; }
        @Override public double getRevenue() { return revenue; }
        /**
         * Precision and network name are fixed here. AppLovin MAX reports those of the network
         * that served the ad.
         */
        @Override public String getRevenuePrecision() { return "estimated"; }
        @Override public String getNetworkName() { return "AppLovin"; }
        @Override public String getNetworkPlacement() { return adUnitId; }
        @Override public String getCreativeId() { return adUnitId + "#creative"; }
        @Override public String toString() { return "MaxAd{" + adUnitId + ", revenue=" + revenue + "}"; }
    }

    static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override public int getCode() { return code; }
        @Override public String getMessage() { return message; }
        @Override public String toString() { return "MaxError{" + code + ", " + message + "}"; }
    }
}
