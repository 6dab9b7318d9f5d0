// Stand-in for the BidMachine SDK (not served on Maven Central): a type of its mediation API,
// named as the app names it, with only what the app uses.
package request;

import io.bidmachine.AdRequestParameters;

/** The parameters of a banner or other standard ad request. */
public interface StandardAdRequestParameters extends AdRequestParameters {
}
