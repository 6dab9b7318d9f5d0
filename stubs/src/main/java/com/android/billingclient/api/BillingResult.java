// Stand-in for Play Billing (com.android.billingclient, not served on Maven Central), with only
// the members the app calls. It answers unpaid: a purchase flow ends as cancelled by the user
// unless a test's own call set a purchase (BillingTestSettings).
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() { return responseCode; }

    public String getDebugMessage() { return debugMessage; }

    @Override
    public String toString() { return "BillingResult{responseCode=" + responseCode + ", debugMessage=" + debugMessage + "}"; }
}
