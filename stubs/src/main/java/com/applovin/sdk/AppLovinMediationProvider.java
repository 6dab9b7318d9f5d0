// Stand-in for AppLovin MAX (the real SDK needs its servers): mediation provider names.
package com.applovin.sdk;

public final class AppLovinMediationProvider {
    public static final String MAX = "max";

    private AppLovinMediationProvider() { }
}
