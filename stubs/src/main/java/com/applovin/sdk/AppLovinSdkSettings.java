// Stand-in for AppLovin MAX (the real SDK needs its servers): SDK settings.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean verboseLogging;
    private String userIdentifier;

    public void setVerboseLogging(boolean enabled) { verboseLogging = enabled; }

    public boolean isVerboseLoggingEnabled() { return verboseLogging; }

    public String getUserIdentifier() { return userIdentifier; }

    public void setUserIdentifier(String id) { userIdentifier = id; }
}
