/*
 * Creates or looks up the SDK's single components on first use. The reporter, cache manager and ad
 * manager come from ProviderManager and may be null, while BusinessInit, StrategyManager and
 * StrategyLoader are built here. putToAdCache wraps one ad in a list for the cache manager and
 * returns false when there is none, and requestAdmobEcpm turns any network failure into a
 * NetResult carrying a message instead of throwing.
 */
package com.cy.common.base.factory

import com.cy.common.base.cache.IAdCacheManager
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.init.BusinessInit
import com.cy.common.base.manager.IAdManager
import com.cy.common.base.reporter.ICYReporter
import com.cy.common.base.strategy.loader.StrategyLoader
import com.cy.common.base.strategy.manager.StrategyManager
import com.cy.common.base.util.URL
import com.cy.library.autowired.api.ProviderManager
import com.cy.library.net.bean.NetResult
import com.cy.common.base.constant.SDK
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.httpFetcher
import kotlin.coroutines.cancellation.CancellationException

/**
 * Hands out the SDK's single components.
 */
object CoreFactory {

    val reporter: ICYReporter? by lazy {
        ProviderManager.INSTANCE.getInstance(ICYReporter::class.java)
    }

    private val adCacheManagerInstance: IAdCacheManager? by lazy {
        ProviderManager.INSTANCE.getInstance(IAdCacheManager::class.java)
    }

    private val adManagerInstance: IAdManager? by lazy {
        ProviderManager.INSTANCE.getInstance(IAdManager::class.java)
    }

    private val businessInitInstance by lazy { BusinessInit() }
    private val strategyManagerInstance by lazy { StrategyManager() }
    private val strategyLoaderInstance by lazy { StrategyLoader() }

    fun getAdCacheManager(): IAdCacheManager? = adCacheManagerInstance

    fun getAdManager(): IAdManager? = adManagerInstance

    /**
     * Built here lazily, so it is never actually null, although the type allows it.
     */
    fun getBusinessInit(): BusinessInit? = businessInitInstance

    fun getStrategyManager(): StrategyManager? = strategyManagerInstance

    fun getStrategyLoader(): StrategyLoader? = strategyLoaderInstance

    /** Puts one loaded ad into the cache pool of [adPos]. */
    fun putToAdCache(adPos: String, ad: IAdEntity): Boolean =
        adCacheManagerInstance?.putAd(adPos, listOf(ad)) ?: false

    /** Asks the server for its estimate of the AdMob eCPM of the ad unit [adId]. */
    suspend fun requestAdmobEcpm(adId: String): NetResult {
        return runCatching {
            val response = httpFetcher().fetch {
                url = URL.ecpmGetUrl
                method = Method.GET
                params = mutableMapOf("ad_platform" to SDK.AdMob.platform, "ad_id" to adId)
            }
            // The body is read inside runCatching, so a failure while reading it is caught too.
            NetResult(response.body.string())
        }.getOrElse {
            // Cancellation is rethrown so the calling coroutine still stops; turning it into a
            // NetResult would hide the cancel.
            if (it is CancellationException) throw it
            NetResult(null).apply { msg = it.toString() }
        }
    }
}
