package com.cy.common.base.creative.price

import com.cy.common.base.load.fetcher.FetcherLoadParam

/**
 * The price of one ad loaded for [loadParam].
 */
class BasePrice(private val loadParam: FetcherLoadParam) : IPrice {
    override var biddingPrice: PriceInfo? = null

    override fun toString(): String = "BasePrice(${loadParam.adPlatform}, $biddingPrice)"
}
