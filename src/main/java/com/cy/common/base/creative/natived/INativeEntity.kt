package com.cy.common.base.creative.natived

import android.view.ViewGroup
import com.cy.common.base.creative.IAdEntity

/**
 * A native ad the app renders into its own layout.
 */
interface INativeEntity : IAdEntity {
    var nativeListener: INativeListener?

    fun onAdShow() {}

    fun renderAd(nativeAdView: ViewGroup, containerView: ViewGroup, nativeAdViewBinder: NativeAdViewBinder, listener: INativeListener?)

    fun renderAdEvent()

    /** The creative's texts, for tech events. */
    fun toStr(): String

    /** Width to height of the media, where the platform tells it. */
    fun getMediaAspectRatio(): Float?

    fun hasActionBtnText(): Boolean
    fun hasAdvertiserText(): Boolean
    fun hasDescText(): Boolean
    fun hasIcon(): Boolean
    fun hasStartRating(): Boolean
    fun hasTitleText(): Boolean

    fun renderAndShow(context: ViewGroup, containerView: ViewGroup, nativeAdViewBinder: NativeAdViewBinder, listener: INativeListener?) {
        renderAd(context, containerView, nativeAdViewBinder, listener)
    }
}
