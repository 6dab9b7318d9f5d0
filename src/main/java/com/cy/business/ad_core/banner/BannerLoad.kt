package com.cy.business.ad_core.banner

import com.cy.business.ad_core.load.CacheAdLoad
import com.cy.common.base.creative.banner.IBannerEntity
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.sdk.SDKProviderManager

/**
 * Loads BannerEntity ads through the load engine; each request goes to its platform's fetcher.
 */
class BannerLoad : CacheAdLoad<IBannerEntity, IAdLoadListener<List<IBannerEntity>>>() {
    override fun createAdLoader(
        adSource: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<IBannerEntity>>? {
        return SDKProviderManager.getBannerLoader(adSource, loadParam)
    }
}
