package com.cy.common.base.creative.splash

import android.app.Activity
import com.cy.common.base.creative.IAdEntity

/**
 * A splash (app open) ad.
 */
interface ISplashEntity : IAdEntity {
    fun showAd(activity: Activity, splashListener: ISplashListener?)
}
