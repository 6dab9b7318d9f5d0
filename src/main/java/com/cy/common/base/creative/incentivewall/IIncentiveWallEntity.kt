/*
 * An offerwall shows from an Activity, and its listener may be null.
 */
package com.cy.common.base.creative.incentivewall

import android.app.Activity
import com.cy.common.base.creative.IAdEntity

/**
 * An offerwall.
 */
interface IIncentiveWallEntity : IAdEntity {
    fun showAd(activity: Activity, incentiveWallListener: IIncentiveWallListener?)
}
