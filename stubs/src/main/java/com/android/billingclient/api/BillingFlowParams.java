// Stand-in for Play Billing (com.android.billingclient, not served on Maven Central), with only
// the members the app calls. It answers unpaid: a purchase flow ends as cancelled by the user
// unless a test's own call set a purchase (BillingTestSettings).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;
    final String obfuscatedAccountId;
    final String obfuscatedProfileId;

    BillingFlowParams(List<ProductDetailsParams> list, String accountId, String profileId) {
        this.productDetailsParamsList = list;
        this.obfuscatedAccountId = accountId;
        this.obfuscatedProfileId = profileId;
    }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final List<ProductDetailsParams> list = new ArrayList<>();
        private String accountId;
        private String profileId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> params) { list.clear(); list.addAll(params); return this; }

        public Builder setObfuscatedAccountId(String id) { accountId = id; return this; }

        public Builder setObfuscatedProfileId(String id) { profileId = id; return this; }

        /**
         * Unlike Play Billing, this build() accepts an empty product list. Play Billing's build()
         * throws IllegalArgumentException when no product details were given.
         */
        public BillingFlowParams build() { return new BillingFlowParams(new ArrayList<>(list), accountId, profileId); }
    }

    public static final class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            public Builder setProductDetails(ProductDetails details) { productDetails = details; return this; }

            public Builder setOfferToken(String token) { offerToken = token; return this; }

            /**
             * Unlike Play Billing, this stub does not check that product details were set. Play
             * Billing's build() throws when they are missing.
             */
            public ProductDetailsParams build() { return new ProductDetailsParams(productDetails, offerToken); }
        }
    }
}
