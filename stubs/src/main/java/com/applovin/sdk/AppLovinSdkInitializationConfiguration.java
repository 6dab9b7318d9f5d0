// Stand-in for AppLovin MAX (the real SDK needs its servers): init parameters.
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdkInitializationConfiguration {
    private final String sdkKey;
    private final String mediationProvider;
    private final List<String> testDeviceAdvertisingIds;

    private AppLovinSdkInitializationConfiguration(Builder b) {
        sdkKey = b.sdkKey;
        mediationProvider = b.mediationProvider;
        testDeviceAdvertisingIds = b.testIds;
    }

    public String getSdkKey() { return sdkKey; }

    public String getMediationProvider() { return mediationProvider; }

    public List<String> getTestDeviceAdvertisingIds() { return testDeviceAdvertisingIds; }

    /**
     * Takes only the SDK key, while AppLovin's builder also takes a Context.
     */
    public static Builder builder(String sdkKey) { return new Builder(sdkKey); }

    public static class Builder {
        private final String sdkKey;
        private String mediationProvider;
        private List<String> testIds = new ArrayList<>();

        Builder(String sdkKey) { this.sdkKey = sdkKey; }

        public Builder setMediationProvider(String provider) {
            mediationProvider = provider;
            return this;
        }

        public Builder setTestDeviceAdvertisingIds(List<String> ids) {
            testIds = new ArrayList<>(ids);
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
