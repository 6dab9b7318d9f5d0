package com.torbedor.readnovel.billing.api

/**
 * One purchase to start: the pay method, the gear bought and its store product. The price and
 * order fields are filled for the order submit when known, else they stay null.
 */
data class Product(
    var payMethodType: Int,
    var payMethodName: String,
    var payMethodToken: String?,
    var gearId: String,
    /** 1 coins, 3 VIP subscription, 5 coin pack subscription */
    var gearType: Int = 1,
    /** Google product id */
    var productId: String,
    /** subscription base plan, used for gear type 3 */
    var subBasePlanId: String?,
    var gearToken: String,
    var schemeId: String,
    var autoPay: Int = 0,
    var os: Int = 2,
    var eventParams: EventPurchaseParams = EventPurchaseParams(),
    var sourceType: String = "",
) {
    var protocolType: Int = 0
    var orderId: String? = null
    var giftCode: String? = null
    var googleAdId: String? = null
    var priceAmountMicros: Long? = null
    var priceCurrencyCode: String? = null
    var formatedPrice: String? = null
    var urlLev: Int = 0

    /**
     * The store's product type: the VIP and coin pack gears are subscriptions, the rest one-time
     * purchases (the values of BillingClient.ProductType).
     */
    fun productTypeWithString(): String {
        return if (gearType == 3 || gearType == 5) "subs" else "inapp"
    }
}
