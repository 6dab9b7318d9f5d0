package com.cy.common.base.creative.incentivewall

/**
 * Callbacks of a shown offerwall.
 */
interface IIncentiveWallListener {
    fun onAdShow()
    fun onAdClose()
}
