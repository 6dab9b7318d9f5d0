package com.cy.common.base.creative.interstitial

/**
 * Callbacks of a shown rewarded interstitial.
 */
interface IInterstitialListener {
    fun onAdShow() {}
    fun onAdClick() {}
    fun onRewardVerify(data: Map<String, Any>? = null)
    fun onVideoClose()
    fun onVideoError(code: Int?, msg: String?)
}
