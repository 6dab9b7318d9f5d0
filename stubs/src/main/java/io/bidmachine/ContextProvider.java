// Stand-in for the BidMachine SDK (not served on Maven Central): a type of its mediation API,
// named as the app names it, with only what the app uses.
package io.bidmachine;

import android.content.Context;

/** Gives a renderer the context to show an ad in. */
public interface ContextProvider {
    Context getContext();
}
