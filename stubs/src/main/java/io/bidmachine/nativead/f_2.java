// Stand-in for the BidMachine SDK (not served on Maven Central): a type of its mediation API,
// named as the app names it, with only what the app uses.
package io.bidmachine.nativead;

import io.bidmachine.AdRequestParameters;

/** The parameters of a native ad request. */
public interface f_2 extends AdRequestParameters {
}
