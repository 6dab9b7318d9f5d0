// Stand-in for Google Mobile Ads (not served on Maven Central): an app open (splash) ad. load() answers as the ad
// unit's test setting says (AdUnitTestSettings); show() opens the SDK's ad page (AdActivity), which
// runs the SDK's callbacks in order, reports the set revenue through the paid event and dismisses
// the ad when it closes.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

public class AppOpenAd extends StandInFullScreenAd {
    private AppOpenAd(String adUnitId, long valueMicros) {
        super(adUnitId, valueMicros);
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        answerLoad(adUnitId, micros -> new AppOpenAd(adUnitId, micros), callback);
    }

    public void show(Activity activity) {
        showInPage(activity);
    }
}
