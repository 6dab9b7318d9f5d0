/*
 * Forwards the show-time callbacks of an AdMob rewarded ad to its AdMobRewardAd. Each callback
 * first records the entity's event, then calls the interaction listener if one is set. A failure
 * to show becomes a CYError whose code is the AdMob error code as text.
 */
package com.cy.sdk.admob.reward

import com.cy.common.base.constant.CYError
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Turns a shown rewarded ad's callbacks into the entity's events and its listener's calls.
 */
class AdMobRewardAdCallback(private val ad: AdMobRewardAd) : FullScreenContentCallback() {
    override fun onAdImpression() {
        ad.exposeSuccessEvent()
        ad.interactionListener?.onAdShow()
    }

    override fun onAdClicked() {
        ad.clickEvent()
        ad.interactionListener?.onAdClick()
    }

    override fun onAdDismissedFullScreenContent() {
        ad.videoCloseEvent()
        ad.interactionListener?.onVideoClose()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        ad.videoPlayFailEvent(CYError.create(adError.code.toString(), adError.message))
        ad.interactionListener?.onVideoError(adError.code, adError.message)
    }
}
