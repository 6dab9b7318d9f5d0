// Stand-in for Play Billing (com.android.billingclient, not served on Maven Central), with only
// the members the app calls. It answers unpaid: a purchase flow ends as cancelled by the user
// unless a test's own call set a purchase (BillingTestSettings).
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final List<String> products;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String orderId, String purchaseToken, List<String> products, AccountIdentifiers accountIdentifiers) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.products = products;
        this.accountIdentifiers = accountIdentifiers;
    }

    public String getOrderId() { return orderId; }

    public String getPurchaseToken() { return purchaseToken; }

    public List<String> getProducts() { return products; }

    public boolean isAcknowledged() { return false; }

    public AccountIdentifiers getAccountIdentifiers() { return accountIdentifiers; }

    @Override
    public String toString() { return "Purchase{orderId=" + orderId + ", products=" + products + "}"; }

    public static final class AccountIdentifiers {
        private final String obfuscatedAccountId;
        private final String obfuscatedProfileId;

        AccountIdentifiers(String accountId, String profileId) {
            this.obfuscatedAccountId = accountId;
            this.obfuscatedProfileId = profileId;
        }

        public String getObfuscatedAccountId() { return obfuscatedAccountId; }

        public String getObfuscatedProfileId() { return obfuscatedProfileId; }
    }
}
