// Stand-in for the InMobi mediation adapter of Google Mobile Ads (not served on Maven Central):
// keeps the GDPR consent it was given.
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public final class InMobiConsent {
    private static JSONObject consent = new JSONObject();

    private InMobiConsent() { }

    public static void updateGDPRConsent(JSONObject consentObject) { consent = consentObject; }

    public static JSONObject getConsentObj() { return consent; }
}
