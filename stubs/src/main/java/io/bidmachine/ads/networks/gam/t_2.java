// Stand-in for the BidMachine SDK (not served on Maven Central): the Google Ad Manager network's
// internal types, under the names the app's GAM adapter gives them.
package io.bidmachine.ads.networks.gam;

/** One GAM ad unit to fill: its id and the ad string the auction gave for it. */
public class t_2 {
    private final String adUnitId;
    private final String adString;

    public t_2(String adUnitId, String adString) {
        this.adUnitId = adUnitId;
        this.adString = adString;
    }

    public String getAdUnitId() { return adUnitId; }

    public String getAdString() { return adString; }
}
