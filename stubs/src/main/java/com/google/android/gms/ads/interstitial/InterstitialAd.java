// Stand-in for Google Mobile Ads (not served on Maven Central): an interstitial ad. load() answers as the ad
// unit's test setting says (AdUnitTestSettings); show() runs the SDK's callbacks in order and
// reports the set revenue through the paid event.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

import kotlin.Unit;

public class InterstitialAd {
    private final String adUnitId;
    private final long valueMicros;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    private InterstitialAd(String adUnitId, long valueMicros) {
        this.adUnitId = adUnitId;
        this.valueMicros = valueMicros;
        this.responseInfo = ResponseInfo.of(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        StandInAds.INSTANCE.load(adUnitId, micros -> {
            callback.onAdLoaded(new InterstitialAd(adUnitId, micros));
            return Unit.INSTANCE;
        }, error -> {
            callback.onAdFailedToLoad(error);
            return Unit.INSTANCE;
        });
    }

    public String getAdUnitId() { return adUnitId; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.fullScreenContentCallback = callback; }

    public OnPaidEventListener getOnPaidEventListener() { return onPaidEventListener; }

    public void setOnPaidEventListener(OnPaidEventListener listener) { this.onPaidEventListener = listener; }

    public void show(Activity activity) {
        StandInAds.INSTANCE.showFullScreen(() -> fullScreenContentCallback, () -> onPaidEventListener,
                new AdValue(valueMicros, AdValue.PrecisionType.ESTIMATED, "USD"), null);
    }
}
