package com.cy.common.base.creative.banner

import android.view.ViewGroup
import com.cy.common.base.creative.IAdEntity

/**
 * A banner, shown inside a container view.
 */
interface IBannerEntity : IAdEntity {
    var bannerListener: IBannerListener?

    fun showAd(containerView: ViewGroup, listener: IBannerListener?)

    fun startAutoRefresh() {}

    fun stopAutoRefresh() {}
}
