package com.cy.common.base.creative.banner

/**
 * Callbacks of a shown banner.
 */
interface IBannerListener {
    fun onAdShow()
    fun onAdClick()
    fun onAdClose()
    fun onAdError(code: Int?, msg: String?)
}
