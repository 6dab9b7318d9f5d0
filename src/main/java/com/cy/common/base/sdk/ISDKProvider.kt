/*
 * Base for each ad network adapter: it tracks the network's init state in a flow, reports
 * completion to SDKProviderManager, and hands out per-format fetchers. A subclass implements init
 * and getSDKName, then signals success by setting initStatus to true. A coroutine started in the
 * constructor waits for that and calls SDKProviderManager.onInitSDKFinish with the name. The other
 * hooks have empty or null defaults, so a network that lacks a format or setting returns null or
 * ignores the call.
 */
package com.cy.common.base.sdk

import android.app.Activity
import android.content.Context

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
import com.cy.common.base.util.IOThreadPool
import com.cy.library.autowired.api.Provider

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

@Provider(multipleImpl = true)
abstract class ISDKProvider{

    /**
     * Starts false and is public and mutable, so the subclass itself sets it to true when its
     * network is ready.
     */
    val initStatus = MutableStateFlow<Boolean>(false)
    private val initState = initStatus.asStateFlow()

    init {
        // 等待初始化完成后通知管理器
        IOThreadPool.postSuspend {
            // Suspends until the flag first becomes true, so getSDKName is called only after the
            // subclass has signalled success.
            initStatus.first { it }
            SDKProviderManager.onInitSDKFinish(getSDKName())
        }
    }

    /**
     * 广告平台的名字
     */
    abstract fun getSDKName(): String

    abstract fun getSDKVersion(): String

    /**
     * 返回true表示已初始化成功
     */
    fun isSdkHasInit(): Boolean {
        return initState.value
    }

    /**
     * 初始化三方sdk
     */
    abstract fun init(context: Context, initConfig: CYInitConfig)

    open fun checkPrivacy(activity: Activity?) {

    }

    open fun setADMuted(muted: Boolean) {

    }

    /**
     * 用户对于 GDPR 隐私协议的赞同/同意
     */
    open fun agreeGDPR() {
    }

    open fun setUserId(from: String?) {

    }

    /**
     * Null means this network cannot serve the format, and SDKProviderManager passes that null
     * straight back to its caller; the other fetcher getters below follow the same rule.
     */
    open fun getRewardFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IRewardEntity>>? {
        return null
    }

    open fun onFirstActivityResumed(activity: Activity) {
    }

    open fun getInterstitialFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IInterstitialEntity>>? {
        return null
    }

    open fun getNativeFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<INativeEntity>>? {
        return null
    }

    open fun getBannerFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IBannerEntity>>? {
        return null
    }

    open fun getSplashFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<ISplashEntity>>? {
        return null
    }

    open fun getIncentiveWallFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IIncentiveWallEntity>>? {
        return null
    }

    open fun getNormalInterstitialFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<INormalInterstitialEntity>>? {
        return null
    }

    open fun setAdMobTestDeviceId(id: String?) {

    }

    open fun getAdMobTestDeviceId(): String? {
        return null
    }

    open fun setMAXTestDeviceId(id: String?) {

    }

    open fun getMAXTestDeviceId(): String? {
        return null
    }

    open fun requestErrorCodes(): Set<String>? {
        return null
    }
}
