// Stand-in for the AppsFlyer SDK: a deep link found for this launch.
package com.appsflyer.deeplink;

public final class DeepLink {
    private final String deepLinkValue;
    private final Boolean deferred;

    public DeepLink(String deepLinkValue, Boolean deferred) {
        this.deepLinkValue = deepLinkValue;
        this.deferred = deferred;
    }

    public String getDeepLinkValue() {
        return deepLinkValue;
    }

    /** True when the link was clicked before the app was installed. */
    public Boolean isDeferred() {
        return deferred;
    }

    @Override
    public String toString() {
        return "{\"deep_link_value\":\"" + deepLinkValue + "\",\"is_deferred\":" + deferred + "}";
    }
}
