// Stand-in for Play Billing (com.android.billingclient, not served on Maven Central), with only
// the members the app calls. It answers unpaid: a purchase flow ends as cancelled by the user
// unless a test's own call set a purchase (BillingTestSettings). Prices are the stand-in's Play
// catalog (resources billingclient/products.json) unless a test set another.
package com.android.billingclient.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class BillingTestSettings {
    private static final Set<String> PURCHASES = new HashSet<>();
    private static final Map<String, long[]> PRICES = new HashMap<>();
    private static final Map<String, String> CURRENCIES = new HashMap<>();

    private BillingTestSettings() { }

    /** The next purchase flow of productId ends with a purchase instead of "cancelled". */
    public static synchronized void setPurchase(String productId) { PURCHASES.add(productId); }

    /** Product details of productId carry this local price. */
    public static synchronized void setPrice(String productId, long micros, String currencyCode) {
        PRICES.put(productId, new long[]{micros});
        CURRENCIES.put(productId, currencyCode);
    }

    public static synchronized void clear() { PURCHASES.clear(); PRICES.clear(); CURRENCIES.clear(); }

    static synchronized boolean takePurchase(String productId) { return PURCHASES.remove(productId); }

    static synchronized Long priceMicros(String productId) {
        long[] p = PRICES.get(productId);
        if (p != null) return p[0];
        JsonObject c = catalog(productId);
        return c == null ? null : c.get("micros").getAsLong();
    }

    /** False for a catalog product asked as another type than its own (in-app unless its "type" says subs). */
    static synchronized boolean isType(String productId, String productType) {
        JsonObject c = catalog(productId);
        return c == null || (c.has("type") ? c.get("type").getAsString() : BillingClient.ProductType.INAPP).equals(productType);
    }

    static synchronized String currency(String productId) {
        if (CURRENCIES.containsKey(productId)) return CURRENCIES.get(productId);
        JsonObject c = catalog(productId);
        return c == null ? null : c.get("currency").getAsString();
    }

    private static JsonObject catalog;

    private static JsonObject catalog(String productId) {
        if (catalog == null) {
            catalog = JsonParser.parseReader(new InputStreamReader(
                    BillingTestSettings.class.getResourceAsStream("/billingclient/products.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return catalog.has(productId) ? catalog.getAsJsonObject(productId) : null;
    }
}
