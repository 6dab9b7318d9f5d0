/*
 * Loads normal interstitial ads through the shared CacheAdLoad flow; this subclass only supplies
 * the fetcher for each ad source, obtained from SDKProviderManager with the given load parameters.
 */
package com.cy.business.ad_core.normalinterstitial

import com.cy.business.ad_core.load.CacheAdLoad
import com.cy.common.base.creative.normalinterstitial.INormalInterstitialEntity
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.sdk.SDKProviderManager

class NormalInterstitialLoad : CacheAdLoad<INormalInterstitialEntity, IAdLoadListener<List<INormalInterstitialEntity>>>() {
    override fun createAdLoader(
        adSource: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<INormalInterstitialEntity>>? {
        // Passes through SDKProviderManager's result unchanged, including null, and adSource
        // itself may be null.
        return SDKProviderManager.getNormalInterstitialLoader(adSource, loadParam)
    }
}
