// Stand-in for the BidMachine SDK (not served on Maven Central): a type of its mediation API,
// named as the app names it, with only what the app uses.
package io.bidmachine.core;

/** Where an ad's visibility is measured. */
public class VisibilitySource {
}
