// Stand-in for the PremiumAds adapter (not served on Maven Central): keeps its debug switch.
package net.premiumads.sdk.adapter;

public final class PremiumAdsAdapter {
    private static boolean debug;

    private PremiumAdsAdapter() { }

    public static void setDebug(boolean enabled) { debug = enabled; }

    public static boolean isDebug() { return debug; }
}
