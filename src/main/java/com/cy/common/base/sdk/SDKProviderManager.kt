/*
 * Keeps a registry of every ISDKProvider found by ProviderManager, keyed by SDK name. It fans
 * settings and lifecycle calls out to all providers and routes fetcher requests to the one
 * matching an ad source. initSDK must run first: it builds needInitSDKMap with every name set to
 * false before calling each provider's init. Each provider's waiter then calls onInitSDKFinish,
 * which marks its entry and, once every entry is true, calls onAllSDKInitFinish. The loader
 * getters normalize the source name, look up the provider and return its fetcher, or null at any
 * missing step.
 */
package com.cy.common.base.sdk

import android.app.Activity
import android.content.Context

import com.cy.common.base.constant.SDK
import com.cy.common.base.creative.banner.IBannerEntity
import com.cy.common.base.creative.incentivewall.IIncentiveWallEntity
import com.cy.common.base.creative.interstitial.IInterstitialEntity
import com.cy.common.base.creative.natived.INativeEntity
import com.cy.common.base.creative.normalinterstitial.INormalInterstitialEntity
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.splash.ISplashEntity
import com.cy.common.base.init.CYInitConfig
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.util.MainThreadQueue
import com.cy.library.autowired.api.ProviderManager
import com.cy.library.logger.ADLog

object SDKProviderManager {
    const val TAG = "SDKProviderManager"

    /**
     * Built once when the object is first used and never changed afterwards. associateBy keeps the
     * last provider when two report the same name, so the earlier one is left out of every
     * fan-out.
     */
    private val providerMap: MutableMap<String, ISDKProvider>
    /**
     * Null until initSDK runs with at least one provider. Each such call replaces it with a fresh
     * map of all names set to false, so earlier completion marks are lost.
     */
    private var needInitSDKMap: MutableMap<String, Boolean>? = null

    init {
        providerMap = ProviderManager.INSTANCE.getAllInstances(ISDKProvider::class.java).associateBy<ISDKProvider, String> {
            it.getSDKName()
        }.toMutableMap()
    }

    fun checkPrivacy(activity: Activity?) {
        providerMap.values.forEach {
            it.checkPrivacy(activity)
        }
    }

    /**
     * 用户对于 GDPR 隐私协议的赞同/同意
     */
    fun agreeGDPR() {
        providerMap.values.forEach {
            it.agreeGDPR()
        }
    }

    fun setADMuted(muted: Boolean) {
        providerMap.values.forEach {
            it.setADMuted(muted)
        }
    }

    fun setUserId(from: String?) {
        providerMap.values.forEach {
            it.setUserId(from)
        }
    }

    /**
     * 这个方法不可 suspend
     */
    fun initSDK(context: Context, initConfig: CYInitConfig) {
        ADLog.i(TAG, "initSDK")
        // Skipped when no provider is registered, which leaves needInitSDKMap as it was.
        providerMap.takeIf {
            it.isNotEmpty()
        }?.run {
            // Filled before any init call, so a provider that completes quickly already finds its
            // entry rather than a null map.
            needInitSDKMap = this.map {
                it.key to false
            }.toMap().toMutableMap()
        }
        providerMap.forEach {
            ADLog.i(TAG, "广告源:  ${it.key}, 开始初始化 ！")
            it.value.init(context, initConfig)
        }
    }

    /**
     * 只在首次resume的时候调用
     */
    fun onFirstActivityResumed(activity: Activity) {
        providerMap.values.forEach {
            it.onFirstActivityResumed(activity)
        }
    }

    fun hasInitSDK(adSource: String?): Boolean {
        // False for a null or blank source, an empty registry, a source whose normalized name has
        // no provider, or a provider whose flag is still false.
        return !adSource.isNullOrBlank() && !providerMap.isNullOrEmpty() && providerMap[SDK.normalizePlatform(adSource)]?.isSdkHasInit() == true
    }

    fun getProvider(adSource: String?): ISDKProvider? {
        // Looks up by the normalized form, so a provider is found only when its getSDKName equals
        // SDK.normalizePlatform of the source. A null source gives a null key and therefore a null
        // result.
        val normalized = adSource?.let { SDK.normalizePlatform(it) }
        val resolved = providerMap[normalized]
        ADLog.i(
                TAG,
                "getProvider adSource:$adSource, normalized:$normalized, provider:$resolved"
        )
        return resolved
    }

    fun getRewardLoader(adSource: String?, loadParam: FetcherLoadParam): IAdFetcher<List<IRewardEntity>>? {
        var templateRenderLoader: IAdFetcher<List<IRewardEntity>>? = null
        // Returns null when adSource is null, when no provider matches, or when the provider keeps
        // the default null fetcher. The other loader getters below work the same way for their own
        // format.
        adSource?.also { source ->
            val provider = getProvider(source)
            provider?.also {
                templateRenderLoader = it.getRewardFetcher(loadParam)
            }
            ADLog.i(TAG, "provider:$provider, rewardVideoLoader:$templateRenderLoader")
        }
        return templateRenderLoader
    }

    fun getInterstitialLoader(adSource: String?, loadParam: FetcherLoadParam): IAdFetcher<List<IInterstitialEntity>>? {
        var templateRenderLoader: IAdFetcher<List<IInterstitialEntity>>? = null
        adSource?.also { source ->
            val provider = getProvider(source)
            provider?.also {
                templateRenderLoader = it.getInterstitialFetcher(loadParam)
            }
            ADLog.i(TAG, "provider:$provider, rewardVideoLoader:$templateRenderLoader")
        }
        return templateRenderLoader
    }

    fun getNativeLoader(adSource: String?, loadParam: FetcherLoadParam): IAdFetcher<List<INativeEntity>>? {
        var templateRenderLoader: IAdFetcher<List<INativeEntity>>? = null
        adSource?.also { source ->
            val provider = getProvider(source)
            provider?.also {
                templateRenderLoader = it.getNativeFetcher(loadParam)
            }
            ADLog.i(TAG, "provider:$provider, selfRenderLoader:$templateRenderLoader")
        }
        return templateRenderLoader
    }

    fun getBannerLoader(adSource: String?, loadParam: FetcherLoadParam): IAdFetcher<List<IBannerEntity>>? {
        var templateRenderLoader: IAdFetcher<List<IBannerEntity>>? = null
        adSource?.also { source ->
            val provider = getProvider(source)
            provider?.also {
                templateRenderLoader = it.getBannerFetcher(loadParam)
            }
            ADLog.i(TAG, "provider:$provider, templateRenderLoader:$templateRenderLoader")
        }
        return templateRenderLoader
    }

    fun getSplashLoader(adSource: String?, loadParam: FetcherLoadParam): IAdFetcher<List<ISplashEntity>>? {
        var templateRenderLoader: IAdFetcher<List<ISplashEntity>>? = null
        adSource?.also { source ->
            val provider = getProvider(source)
            provider?.also {
                templateRenderLoader = it.getSplashFetcher(loadParam)
            }
            ADLog.i(TAG, "provider:$provider, splashLoader:$templateRenderLoader")
        }
        return templateRenderLoader
    }

    fun getIncentiveWallLoader(adSource: String?, loadParam: FetcherLoadParam): IAdFetcher<List<IIncentiveWallEntity>>? {
        var incentiveWallFetcher: IAdFetcher<List<IIncentiveWallEntity>>? = null
        adSource?.also { source ->
            val provider = getProvider(source)
            provider?.also {
                incentiveWallFetcher = it.getIncentiveWallFetcher(loadParam)
            }
            ADLog.i(TAG, "provider:$provider, incentiveWallFetcher:$incentiveWallFetcher")
        }
        return incentiveWallFetcher
    }

    fun getNormalInterstitialLoader(adSource: String?, loadParam: FetcherLoadParam): IAdFetcher<List<INormalInterstitialEntity>>? {
        var normalInterstitialLoader: IAdFetcher<List<INormalInterstitialEntity>>? = null
        adSource?.also { source ->
            val provider = getProvider(source)
            provider?.also {
                normalInterstitialLoader = it.getNormalInterstitialFetcher(loadParam)
            }
            ADLog.i(TAG, "provider:$provider, normalInterstitialLoader:$normalInterstitialLoader")
        }
        return normalInterstitialLoader
    }

    fun onInitSDKFinish(sdkName: String) {
        ADLog.i(TAG, "onInitSDKFinish:$sdkName")
        // A report that arrives before initSDK has built the map is dropped and never counts
        // toward the all-finished check.
        needInitSDKMap?.also {
            // Locks on the map itself because each provider reports from its own waiting
            // coroutine, so a mark and the all-true check must not interleave. Example: with names
            // A and B, A's report leaves {A=true, B=false}. B's report then makes every entry true
            // and triggers onAllSDKInitFinish.
            synchronized(it) {
                // A name not already in the map is added as true, so it cannot hold back the
                // check.
                it[sdkName] = true
                if (it.all { entry ->
                            entry.value
                        }) {
                    onAllSDKInitFinish()
                }
            }
        }
    }

    private fun onAllSDKInitFinish() {
        ADLog.i(TAG, "onAllSDKInitFinish!!")
        MainThreadQueue.post {
        }
    }

}
