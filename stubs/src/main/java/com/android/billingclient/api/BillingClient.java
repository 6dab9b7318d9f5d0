// Stand-in for Play Billing (com.android.billingclient, not served on Maven Central), with only
// the members the app calls. It answers unpaid: a purchase flow ends as cancelled by the user
// unless a test's own call set a purchase (BillingTestSettings).
// Connecting succeeds; product details answer each product asked for (a catalog product only when
// asked as its type, in-app unless the catalog says subs); a purchase flow calls the
// listener with USER_CANCELED, or with OK and a purchase when a test set one for the product.
// The purchase listener is called on the main thread after the flow is launched, other callbacks
// on the calling thread. The stand-in keeps no purchase history.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;

        private BillingResponseCode() { }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() { }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public Builder enablePendingPurchases(PendingPurchasesParams params) { return this; }

        public BillingClient build() { return new BillingClient(listener); }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() { return ready; }

    public void endConnection() { ready = false; }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), Collections.emptyList());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            if (BillingTestSettings.isType(p.productId, p.productType)) list.add(new ProductDetails(p.productId, p.productType));
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected");
        BillingResult launched = new BillingResult(BillingResponseCode.OK, "");
        String productId = params.productDetailsParamsList.isEmpty() ? null
                : params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (productId != null && BillingTestSettings.takePurchase(productId)) {
            Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), UUID.randomUUID().toString(),
                    Collections.singletonList(productId),
                    new Purchase.AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId));
            post(launched, Collections.singletonList(purchase));
        } else {
            post(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
        }
        return launched;
    }

    private void post(BillingResult result, List<Purchase> purchases) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result, purchases));
    }
}
