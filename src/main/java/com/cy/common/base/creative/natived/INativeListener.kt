package com.cy.common.base.creative.natived

/**
 * Callbacks of a rendered native ad.
 */
interface INativeListener {
    fun onAdShow(ad: INativeEntity)
    fun onAdClick(ad: INativeEntity)
}
