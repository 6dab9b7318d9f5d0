package com.cy.business.ad_core.natived

import com.cy.business.ad_core.load.CacheAdLoad
import com.cy.common.base.creative.natived.INativeEntity
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.sdk.SDKProviderManager

/**
 * Loads NativeEntity ads through the load engine; each request goes to its platform's fetcher.
 */
class NativeLoad : CacheAdLoad<INativeEntity, IAdLoadListener<List<INativeEntity>>>() {
    override fun createAdLoader(
        adSource: String?,
        loadParam: FetcherLoadParam
    ): IAdFetcher<List<INativeEntity>>? {
        return SDKProviderManager.getNativeLoader(adSource, loadParam)
    }
}
