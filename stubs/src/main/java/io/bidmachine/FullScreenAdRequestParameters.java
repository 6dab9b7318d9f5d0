// Stand-in for the BidMachine SDK (not served on Maven Central): a type of its mediation API,
// named as the app names it, with only what the app uses.
package io.bidmachine;

/** The parameters of a full-screen ad request. */
public interface FullScreenAdRequestParameters extends AdRequestParameters {
}
