// Stand-in for the AppsFlyer SDK (the real SDK needs AppsFlyer's servers and its licence-check
// library, which Maven Central doesn't serve): the conversion data callbacks.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
