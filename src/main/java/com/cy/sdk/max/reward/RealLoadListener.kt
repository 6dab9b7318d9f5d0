/*
 * Handles the SDK callbacks of one wrapped MaxRewardedAd. A load marks the wrapper loaded, builds
 * a MaxRewardAd priced from the MaxAd and hands it on; a failure clears both flags and hands on a
 * CYError. Display, hide and display failure clear the loaded flag, so the wrapper stops counting
 * as ready. Every show callback goes to the entity built by the last load, or nowhere before one.
 */
package com.cy.sdk.max.reward

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.library.logger.ADLog

/**
 * Listens to one MAX rewarded ad: a load makes the [MaxRewardAd] entity, the show callbacks go to it.
 */
class RealLoadListener(
    private val wrapper: MaxRewardManager.MaxRewardedAdWrapper,
    private val fetcher: MaxRewardFetcher,
    private val onSDKFetched: suspend (List<IRewardEntity>) -> Unit,
    private val onSDKFail: suspend (CYError) -> Unit,
) : MaxRewardedAdListener {

    var maxAd: MaxRewardAd? = null
        private set

    override fun onAdLoaded(ad: MaxAd) {
        wrapper.isLoading = false
        wrapper.isLoaded = true
        fetcher.onResponse()
        ADLog.i(fetcher.TAG, "onAdLoaded-> ad:$ad, codeId:${fetcher.codeId}")
        val entity = MaxRewardAd(wrapper.maxAd, fetcher.fetcherLoadParam).apply {
            onAdRevenuePaid(ad, "onAdLoaded")
        }
        // Later show callbacks reach the entity through this field, and each new load replaces it.
        maxAd = entity
        fetcher.callbackRun { onSDKFetched(listOf(entity)) }
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        wrapper.isLoading = false
        wrapper.isLoaded = false
        fetcher.onResponse()
        ADLog.e(fetcher.TAG, "onAdLoadFailed, code:${error.code}, msg:${error.message}, codeId:$adUnitId")
        fetcher.callbackRun { onSDKFail(CYError.create(error.code.toString(), error.message)) }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        // Cleared as soon as the ad is displayed, not only when it is hidden.
        wrapper.isLoaded = false
        maxAd?.onAdImpression(ad)
    }

    override fun onAdHidden(ad: MaxAd) {
        wrapper.isLoaded = false
        maxAd?.onVideoClose()
    }

    override fun onAdClicked(ad: MaxAd) {
        maxAd?.onAdClicked()
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        wrapper.isLoaded = false
        maxAd?.onAdDisplayFailed(ad, error)
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        maxAd?.onUserRewarded(ad, reward)
    }
}
