// Stand-in for the AppsFlyer SDK (the real SDK needs AppsFlyer's servers and its licence-check
// library, which Maven Central doesn't serve). It keeps the install's AppsFlyer id, holds the
// launch until the customer user id is set when asked to, and answers the launch as a device
// that can't reach AppsFlyer (the request and the conversion data fail, no deep link is found),
// or with the attribution a test set (AttributionTestSettings).
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.security.SecureRandom;
import java.util.Map;

public final class AppsFlyerLib {
    private static final String PREFS = "appsflyer-data";
    private static final String KEY_UID = "AF_INSTALLATION";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private int minTimeBetweenSessions;
    private String devKey;
    private String customerUserId;
    private boolean waitForCustomerUserId;
    private boolean launchPending;
    private AppsFlyerConversionListener conversionListener;
    private AppsFlyerRequestListener requestListener;
    private DeepLinkListener deepLinkListener;

    private AppsFlyerLib() { }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean enable) {
        debugLog = enable;
    }

    public void setMinTimeBetweenSessions(int seconds) {
        minTimeBetweenSessions = seconds;
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        conversionListener = listener;
        getAppsFlyerUID(context);
        return this;
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public synchronized void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        if (devKey != null) this.devKey = devKey;
        requestListener = listener;
        launchPending = true;
        if (!waitForCustomerUserId || customerUserId != null) sendLaunch();
    }

    public synchronized void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        if (launchPending) sendLaunch();
    }

    /** The id of this install, made on first use and kept in the app's preferences. */
    public synchronized String getAppsFlyerUID(Context context) {
        if (context == null) return null;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
            prefs.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }

    private void sendLaunch() {
        launchPending = false;
        final String message = "AppsFlyer unreachable (dev key " + devKey + ")";
        final AppsFlyerRequestListener request = requestListener;
        final AppsFlyerConversionListener conversion = conversionListener;
        final DeepLinkListener deepLink = deepLinkListener;
        main.post(() -> {
            Map<String, Object> data = AttributionTestSettings.conversionData();
            if (data != null) {
                answer(data, request, conversion, deepLink);
                return;
            }
            if (request != null) request.onError(-1, message);
            if (conversion != null) conversion.onConversionDataFail(message);
            if (deepLink != null) {
                deepLink.onDeepLinking(new DeepLinkResult(DeepLinkResult.Status.ERROR, null, DeepLinkResult.Error.NETWORK));
            }
        });
    }

    /** The launch reached AppsFlyer: its conversion data, then the deep link they carry, if any. */
    private static void answer(Map<String, Object> data, AppsFlyerRequestListener request,
                               AppsFlyerConversionListener conversion, DeepLinkListener deepLink) {
        if (request != null) request.onSuccess();
        if (conversion != null) conversion.onConversionDataSuccess(data);
        if (deepLink == null) return;
        Object value = data.get("deep_link_value");
        if (value == null) {
            deepLink.onDeepLinking(new DeepLinkResult(DeepLinkResult.Status.NOT_FOUND, null, null));
        } else {
            boolean deferred = "true".equals(String.valueOf(data.get("is_first_launch")));
            deepLink.onDeepLinking(new DeepLinkResult(DeepLinkResult.Status.FOUND, new DeepLink(value.toString(), deferred), null));
        }
    }
}
