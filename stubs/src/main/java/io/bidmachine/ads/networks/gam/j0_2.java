// Stand-in for the BidMachine SDK (not served on Maven Central): the Google Ad Manager network's
// internal types, under the names the app's GAM adapter gives them.
package io.bidmachine.ads.networks.gam;

import errors.AdNetworkError;

/** Hears a shown full-screen ad. */
public interface j0_2 extends e0_2 {
    void onAdComplete();

    void onAdClosed();

    void onAdShowFailed(AdNetworkError error);
}
