/*
 * Defines the normal interstitial ad contract on top of IAdEntity. isReady reports true unless
 * overridden. showAd has no body and is marked @CallSuper. The lifecycle and expose overrides only
 * forward to IAdEntity's defaults.
 */
package com.cy.common.base.creative.normalinterstitial

import android.app.Activity
import androidx.annotation.CallSuper
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.IAdEntity

interface INormalInterstitialEntity : IAdEntity {
    /**
     * 广告是否准备好
     */
    fun isReady(): Boolean {
        // Implementations that need a real load check must override this.
        return true
    }

    @CallSuper
    fun showAd(activity: Activity, interstitialListener: INormalInterstitialListener?)

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun clickEvent() {
        super.clickEvent()
    }

    override fun exposeEvent() {
        super.exposeEvent()
    }

    override fun exposeFailEvent(err: CYError) {
        super.exposeFailEvent(err)
    }

    override fun exposePriceEvent() {
        super.exposePriceEvent()
    }

    override fun exposeSuccessEvent() {
        super.exposeSuccessEvent()
    }
}
