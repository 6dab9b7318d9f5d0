package com.cy.common.base.creative.price

/**
 * The price of an ad, as the platform last reported it.
 */
interface IPrice {
    var biddingPrice: PriceInfo?

    val price: Double
        get() = biddingPrice?.price ?: 0.0

    val precisionType: String?
        get() = biddingPrice?.precisionType

    val currencyCode: String?
        get() = biddingPrice?.currencyCode
}
