// Stand-in for Play Billing (com.android.billingclient, not served on Maven Central), with only
// the members the app calls. It answers unpaid: a purchase flow ends as cancelled by the user
// unless a test's own call set a purchase (BillingTestSettings).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
