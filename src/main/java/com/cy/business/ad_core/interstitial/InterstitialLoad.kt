/*
 * Connects interstitial ads to CacheAdLoad through its fetcher factory. createAdLoader delegates
 * to SDKProviderManager, which picks the loader for the given ad source and load parameters.
 */
package com.cy.business.ad_core.interstitial

import com.cy.business.ad_core.load.CacheAdLoad
import com.cy.common.base.creative.interstitial.IInterstitialEntity
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.sdk.SDKProviderManager

/**
 * Loads InterstitialEntity ads through the load engine; each request goes to its platform's fetcher.
 */
class InterstitialLoad : CacheAdLoad<IInterstitialEntity, IAdLoadListener<List<IInterstitialEntity>>>() {
    override fun createAdLoader(
        adSource: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<IInterstitialEntity>>? {
        // A nullable result: an ad source with no interstitial loader gives null.
        return SDKProviderManager.getInterstitialLoader(adSource, loadParam)
    }
}
