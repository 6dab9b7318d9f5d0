package com.cy.common.base.creative.reward

/**
 * Callbacks of a shown reward video.
 */
interface IRewardVideoListener {
    fun onAdShow() {}
    fun onAdClick() {}
    fun onRewardVerify(data: Map<String, Any>? = null)
    fun onVideoClose()
    fun onVideoError(code: Int?, msg: String?)
}
