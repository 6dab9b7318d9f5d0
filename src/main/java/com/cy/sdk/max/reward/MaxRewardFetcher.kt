/*
 * Loads MAX rewarded ads for one code id. MaxRewardManager's per-code wrapper tracks whether a
 * load is running or a loaded ad is waiting. A pre-load check cancels the request while either
 * flag is set and otherwise tears down the previous MAX ad. realLoad then creates a fresh wrapper,
 * attaches the load and revenue listeners, and starts the load.
 */
package com.cy.sdk.max.reward

import android.annotation.SuppressLint

import com.applovin.sdk.AppLovinSdk
import com.cy.common.base.constant.CYError
import com.cy.common.base.context.APPContext
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.library.util.UIHandler

class MaxRewardFetcher(loadParam: FetcherLoadParam) : BaseFetcher<IRewardEntity>(loadParam) {
    init {
        // Yields a CYError while the previous ad is loading or loaded, and null otherwise,
        // including when no wrapper exists.
        canLoadCheckList.add {
            MaxRewardManager.getMaxRewardedWrapper(fetcherLoadParam.codeId)?.let { wrapper ->
                if (wrapper.isLoading) {
                    CYError.Load.LoadCancelMaxRewardLoading
                } else if (wrapper.isLoaded) {
                    CYError.Load.LoadCancelMaxRewardReady
                } else {
                    val maxRewardedAd = wrapper.maxAd
                    ADLog.w(TAG, "destroy last maxRewardedAd hash:${maxRewardedAd.hashCode()}")
                    // The old ad is destroyed and its listeners detached before realLoad replaces
                    // the wrapper.
                    maxRewardedAd.destroy()
                    maxRewardedAd.setListener(null)
                    maxRewardedAd.setRevenueListener(null)
                    null
                }
            }
        }
    }

    override fun needLoadAdOnUiThread(): Boolean {
        return true
    }

    @SuppressLint("MissingPermission")
    override suspend fun realLoad(
        onSDKFetched: suspend (List<IRewardEntity>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit,
    ) {
        var wrapper = MaxRewardManager.createMaxRewardedAdWrapper(fetcherLoadParam.codeId)
        var maxAd = wrapper.maxAd
        var listener = RealLoadListener(
            wrapper,
            this,
            onSDKFetched,
            onSDKFail,
        )

        maxAd.setListener(listener)

        maxAd.setRevenueListener { ad ->
            ADLog.i(TAG, "onAdRevenuePaid:${ad}")
            // listener.maxAd may be null, in which case revenue is only logged and no price event
            // is sent.
            listener.maxAd?.onAdRevenuePaid(ad, "onAdRevenuePaid")
            listener.maxAd?.exposePriceEvent()
        }

        ADLog.i(TAG, "realLoad hash:${maxAd.hashCode()}, isInitialized:${AppLovinSdk.getInstance(APPContext.application).isInitialized}, maxRewardedAd:${maxAd}")
        onRequest()
        // Set before loadAd so any other fetcher's pre-load check for this code id already sees a
        // load in progress.
        wrapper.isLoading = true
        maxAd.loadAd()
        // Clear a loading flag that no callback reset within 25 seconds
        UIHandler.post(25000L) {
            if (wrapper.isLoading) {
                ADLog.w(TAG, "set last isLoading = false")
                wrapper.isLoading = false
            }
        }
    }
}
