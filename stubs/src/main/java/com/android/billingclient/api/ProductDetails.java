// Stand-in for Play Billing (com.android.billingclient, not served on Maven Central), with only
// the members the app calls. It answers unpaid: a purchase flow ends as cancelled by the user
// unless a test's own call set a purchase (BillingTestSettings).
// A product answers with its id and type; its price is the one a test set, else the catalog's
// (billingclient/products.json), else none.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() { return productId; }

    public String getProductType() { return productType; }

    /**
     * In this stub the title is just the product id. Play Billing gives the title set for the
     * product in Play Console.
     */
    public String getTitle() { return productId; }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        if (!BillingClient.ProductType.INAPP.equals(productType)) return null;
        Long micros = BillingTestSettings.priceMicros(productId);
        return micros == null ? null : new OneTimePurchaseOfferDetails(micros, BillingTestSettings.currency(productId));
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!BillingClient.ProductType.SUBS.equals(productType)) return null;
        List<SubscriptionOfferDetails> list = new ArrayList<>();
        list.add(new SubscriptionOfferDetails(productId, null, productId + ":base", phases()));
        return list;
    }

    private PricingPhases phases() {
        Long micros = BillingTestSettings.priceMicros(productId);
        List<PricingPhase> list = new ArrayList<>();
        if (micros != null) list.add(new PricingPhase(format(micros, BillingTestSettings.currency(productId))));
        return new PricingPhases(list);
    }

    /**
     * Gives the currency code, a space, then two decimals: 1990000 micros in USD gives "USD 1.99",
     * and with no currency it gives "1.99". Play Billing instead returns the store's
     * locale-formatted price string.
     */
    static String format(long micros, String currency) {
        return String.format(Locale.US, "%s%.2f", currency == null ? "" : currency + " ", micros / 1_000_000.0);
    }

    @Override
    public String toString() { return "ProductDetails{productId=" + productId + ", productType=" + productType + "}"; }

    public static final class OneTimePurchaseOfferDetails {
        private final long micros;
        private final String currency;

        OneTimePurchaseOfferDetails(long micros, String currency) {
            this.micros = micros;
            this.currency = currency;
        }

        public String getFormattedPrice() { return format(micros, currency); }

        public long getPriceAmountMicros() { return micros; }

        public String getPriceCurrencyCode() { return currency; }
    }

    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerId;
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String basePlanId, String offerId, String offerToken, PricingPhases pricingPhases) {
            this.basePlanId = basePlanId;
            this.offerId = offerId;
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getBasePlanId() { return basePlanId; }

        public String getOfferId() { return offerId; }

        public String getOfferToken() { return offerToken; }

        public PricingPhases getPricingPhases() { return pricingPhases; }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) { this.list = Collections.unmodifiableList(list); }

        public List<PricingPhase> getPricingPhaseList() { return list; }
    }

    public static final class PricingPhase {
        private final String formattedPrice;

        PricingPhase(String formattedPrice) { this.formattedPrice = formattedPrice; }

        public String getFormattedPrice() { return formattedPrice; }
    }
}
