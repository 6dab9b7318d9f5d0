// Stand-in for AppLovin MAX (the real SDK needs its servers): what init learned.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String countryCode;

    AppLovinSdkConfiguration(String countryCode) { this.countryCode = countryCode; }

    public String getCountryCode() { return countryCode; }

    @Override
    public String toString() { return "AppLovinSdkConfiguration{countryCode=" + countryCode + "}"; }
}
