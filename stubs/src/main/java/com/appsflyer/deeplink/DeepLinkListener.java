// Stand-in for the AppsFlyer SDK: the unified deep link callback.
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
