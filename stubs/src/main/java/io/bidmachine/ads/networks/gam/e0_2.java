// Stand-in for the BidMachine SDK (not served on Maven Central): the Google Ad Manager network's
// internal types, under the names the app's GAM adapter gives them.
package io.bidmachine.ads.networks.gam;

/** Hears a presented ad's impression and clicks. */
public interface e0_2 {
    void onAdShown();

    void onAdClicked();
}
