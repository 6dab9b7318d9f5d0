// Stand-in for AppLovin MAX (the real SDK needs its servers): callbacks of a banner view.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
