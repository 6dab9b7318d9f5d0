// Stand-in for Google Mobile Ads (not served on Maven Central): an Ad Manager interstitial, loaded and shown as an interstitial is (AdUnitTestSettings).
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.StandInFullScreenAd;

import kotlin.Unit;

public class AdManagerInterstitialAd extends StandInFullScreenAd {
    private AdManagerInterstitialAd(String adUnitId, long valueMicros) {
        super(adUnitId, valueMicros);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback callback) {
        StandInAds.INSTANCE.load(adUnitId, micros -> {
            callback.onAdLoaded(new AdManagerInterstitialAd(adUnitId, micros));
            return Unit.INSTANCE;
        }, error -> {
            callback.onAdFailedToLoad(error);
            return Unit.INSTANCE;
        });
    }

    public void show(Activity activity) {
        showFullScreen(null);
    }
}
