// Stand-in for Google Mobile Ads (not served on Maven Central): an Ad Manager interstitial, loaded and shown as an interstitial is (AdUnitTestSettings).
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.StandInFullScreenAd;

public class AdManagerInterstitialAd extends StandInFullScreenAd {
    private AdManagerInterstitialAd(String adUnitId, long valueMicros) {
        super(adUnitId, valueMicros);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback callback) {
        answerLoad(adUnitId, micros -> new AdManagerInterstitialAd(adUnitId, micros), callback);
    }

    public void show(Activity activity) {
        showFullScreen(null);
    }
}
