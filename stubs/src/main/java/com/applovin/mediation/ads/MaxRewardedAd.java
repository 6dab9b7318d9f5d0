// Stand-in for AppLovin MAX (the real SDK needs its servers): a rewarded ad, one per ad unit.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends StandInFullScreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) { super(adUnitId); }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Context context) { return getInstance(adUnitId); }

    public void setListener(MaxRewardedAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { this.revenueListener = listener; }

    @Override
    void onShown(MaxAd ad) {
        MaxAdListener l = listener;
        if (l instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) l).onUserRewarded(ad, new MaxReward() {
                // In this stub the reward is always the label "reward" with amount 1. AppLovin MAX
                // passes the reward the serving network reports.
                @Override public String getLabel() { return "reward"; }
                @Override public int getAmount() { return 1; }
            });
        }
    }
}
