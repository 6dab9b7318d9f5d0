// Stand-in for the BidMachine SDK (not served on Maven Central): the Google Ad Manager network's
// internal types, under the names the app's GAM adapter gives them.
package io.bidmachine.ads.networks.gam;

import errors.AdNetworkError;

/** Hears how a GAM ad's load ended. */
public interface o0_2 {
    void onAdLoaded(c0_2 ad);

    void onAdLoadFailed(c0_2 ad, AdNetworkError error);
}
