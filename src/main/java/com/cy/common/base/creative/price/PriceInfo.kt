package com.cy.common.base.creative.price

/**
 * A price a platform reported for an ad.
 */
data class PriceInfo(
    val price: Double,
    val precisionType: String? = null,
    val currencyCode: String? = null
)
