// Stand-in for AppLovin MAX (the real SDK needs its servers): told of an impression's revenue.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
