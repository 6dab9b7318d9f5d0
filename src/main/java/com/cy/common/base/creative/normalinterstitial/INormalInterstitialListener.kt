/*
 * Callbacks reporting an interstitial's show, error, close and click.
 */
package com.cy.common.base.creative.normalinterstitial

interface INormalInterstitialListener {
    fun onAdShow()
    fun onAdError(code:Int?,msg:String?)
    fun onAdClose()
    fun onAdClick()
}
