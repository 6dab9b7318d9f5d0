// Stand-in for Google Mobile Ads (not served on Maven Central): a rewarded ad. load() answers as
// the ad unit's test setting says (AdUnitTestSettings); show() runs the SDK's callbacks in order
// and reports the set revenue through the paid event.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {
    private RewardedAd(String adUnitId, long valueMicros) {
        super(adUnitId, valueMicros);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        answerLoad(adUnitId, micros -> new RewardedAd(adUnitId, micros), callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        showFullScreen(rewardListener);
    }
}
