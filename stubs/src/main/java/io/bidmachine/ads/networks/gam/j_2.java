// Stand-in for the BidMachine SDK (not served on Maven Central): the Google Ad Manager network's
// internal types, under the names the app's GAM adapter gives them.
package io.bidmachine.ads.networks.gam;

/** The GAM network's loader of ads, which tells the request agent of its requests. */
public class j_2 {
    private final String requestAgent;

    public j_2(String requestAgent) {
        this.requestAgent = requestAgent;
    }

    public String getRequestAgent() { return requestAgent; }
}
