package com.cy.business.ad_core.splash

import com.cy.business.ad_core.load.CacheAdLoad
import com.cy.common.base.creative.splash.ISplashEntity
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.sdk.SDKProviderManager

/**
 * Loads SplashEntity ads through the load engine; each request goes to its platform's fetcher.
 */
class SplashLoad : CacheAdLoad<ISplashEntity, IAdLoadListener<List<ISplashEntity>>>() {
    override fun createAdLoader(
        adSource: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<ISplashEntity>>? {
        return SDKProviderManager.getSplashLoader(adSource, loadParam)
    }
}
