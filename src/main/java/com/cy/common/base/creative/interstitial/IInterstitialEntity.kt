/*
 * An interstitial shows from an Activity and reports its reward through a nullable
 * IInterstitialListener.
 */
package com.cy.common.base.creative.interstitial

import android.app.Activity
import com.cy.common.base.creative.IAdEntity

/**
 * A rewarded interstitial ad.
 */
interface IInterstitialEntity : IAdEntity {
    fun showAd(activity: Activity, videoListener: IInterstitialListener?)
}
