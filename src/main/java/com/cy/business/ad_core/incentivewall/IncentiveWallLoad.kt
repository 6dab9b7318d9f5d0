/*
 * Plugs incentive-wall ads into CacheAdLoad by supplying its fetcher factory. createAdLoader asks
 * SDKProviderManager for the loader that matches the ad source and the load parameters.
 */
package com.cy.business.ad_core.incentivewall

import com.cy.business.ad_core.load.CacheAdLoad
import com.cy.common.base.creative.incentivewall.IIncentiveWallEntity
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.sdk.SDKProviderManager

/**
 * Loads IncentiveWallEntity ads through the load engine; each request goes to its platform's fetcher.
 */
class IncentiveWallLoad : CacheAdLoad<IIncentiveWallEntity, IAdLoadListener<List<IIncentiveWallEntity>>>() {
    override fun createAdLoader(
        adSource: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<IIncentiveWallEntity>>? {
        // The result is nullable, so a source that has no incentive-wall loader yields null.
        return SDKProviderManager.getIncentiveWallLoader(adSource, loadParam)
    }
}
