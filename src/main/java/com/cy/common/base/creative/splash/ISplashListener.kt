package com.cy.common.base.creative.splash

/**
 * Callbacks of a shown splash ad.
 */
interface ISplashListener {
    fun onAdShow()
    fun onAdClick()
    fun onAdClose()
    fun onAdError(code: Int?, msg: String?)
}
