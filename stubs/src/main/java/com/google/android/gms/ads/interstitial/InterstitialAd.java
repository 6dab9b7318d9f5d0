// Stand-in for Google Mobile Ads (not served on Maven Central): an interstitial ad. load() answers as the ad
// unit's test setting says (AdUnitTestSettings); show() opens the SDK's ad page (AdActivity) over
// the activity, reports the set revenue through the paid event, and ends when the page closes.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd {
    private InterstitialAd(String adUnitId, long valueMicros) {
        super(adUnitId, valueMicros);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        answerLoad(adUnitId, micros -> new InterstitialAd(adUnitId, micros), callback);
    }

    public void show(Activity activity) {
        showInPage(activity);
    }
}
