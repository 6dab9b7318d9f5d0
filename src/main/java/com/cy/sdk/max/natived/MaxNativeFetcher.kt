/*
 * Loads one MAX native ad with a MaxNativeAdLoader and hands it on as a MaxNativeAd. The load
 * listener keeps the last loaded entity in a local variable that the revenue listener also reads.
 * Clicks and revenue reach that entity, and any that arrive before a load are dropped. onRequest
 * is called after both listeners are set and just before loadAd.
 */
package com.cy.sdk.max.natived

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.natived.INativeEntity
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog

/**
 * MAX 原生广告加载器
 */
class MaxNativeFetcher(loadParam: FetcherLoadParam) : BaseFetcher<INativeEntity>(loadParam) {

    override fun needLoadAdOnUiThread(): Boolean = true

    override suspend fun realLoad(
        onSDKFetched: suspend (List<INativeEntity>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit
    ) {
        val adLoader = MaxNativeAdLoader(codeId, fetcherLoadParam.contextForRequest)
        var entity: MaxNativeAd? = null
        adLoader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(view: MaxNativeAdView?, ad: MaxAd) {
                onResponse()
                ADLog.i(TAG, "onNativeAdLoaded-> ad:$ad, codeId:$codeId")
                val nativeAd = MaxNativeAd(ad, adLoader, fetcherLoadParam).apply {
                    onAdRevenuePaid(ad, "onNativeAdLoaded")
                }
                // Each new load replaces the entity that later click and revenue events are sent
                // to.
                entity = nativeAd
                callbackRun { onSDKFetched(listOf(nativeAd)) }
            }

            override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                onResponse()
                ADLog.e(TAG, "onNativeAdLoadFailed, code:${error.code}, msg:${error.message}")
                callbackRun { onSDKFail(CYError.create(error.code.toString(), error.message)) }
            }

            override fun onNativeAdClicked(ad: MaxAd) {
                entity?.onAdClicked()
            }
        })
        // MAX reports the revenue of a native ad when it is rendered on screen: its impression.
        adLoader.setRevenueListener { ad ->
            entity?.onAdRevenuePaid(ad, "onAdRevenuePaid")
            // Revenue is applied first, so the entity's price and source are already set when its
            // impression is recorded.
            entity?.onAdImpression(ad)
        }
        onRequest()
        adLoader.loadAd()
    }
}
