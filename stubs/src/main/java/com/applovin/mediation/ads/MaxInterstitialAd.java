// Stand-in for AppLovin MAX (the real SDK needs its servers): an interstitial ad.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd extends StandInFullScreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) { super(adUnitId); }

    public void setListener(MaxAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { this.revenueListener = listener; }
}
