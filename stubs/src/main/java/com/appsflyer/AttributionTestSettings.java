// Stand-in for the AppsFlyer SDK (the real SDK needs AppsFlyer's servers): the test setting of
// this install's attribution. Set, a launch answers with these conversion data, and the deep link
// lookup finds their deep_link_value (deferred on a first launch); unset, the launch answers as a
// device that can't reach AppsFlyer.
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

public final class AttributionTestSettings {
    private static Map<String, Object> conversionData;

    private AttributionTestSettings() { }

    /** Launches answer with these conversion data (e.g. af_status "Non-organic", is_first_launch "true"). */
    public static synchronized void conversionData(Map<String, Object> data) {
        conversionData = data == null ? null : new HashMap<>(data);
    }

    public static synchronized void clear() {
        conversionData = null;
    }

    static synchronized Map<String, Object> conversionData() {
        return conversionData == null ? null : new HashMap<>(conversionData);
    }
}
