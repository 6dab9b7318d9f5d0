// Stand-in for AppLovin MAX (the real SDK needs its servers): a loaded ad and its revenue.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {
    String getAdUnitId();

    double getRevenue();

    String getRevenuePrecision();

    String getNetworkName();

    String getNetworkPlacement();

    String getCreativeId();

    /** The assets, for a native ad; null for other formats. */
    MaxNativeAd getNativeAd();
}
