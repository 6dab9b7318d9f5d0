/*
 * Connects the AppLovin MAX mediation SDK to the common ad framework. MaxSDKInit receives init,
 * test device id and user id calls. Each format request returns a new MAX fetcher bound to its
 * FetcherLoadParam. Native, reward, normal interstitial and banner get a fetcher; splash and
 * interstitial get null.
 */
package com.cy.sdk.max.provider

import android.content.Context

import com.applovin.sdk.AppLovinSdk
import com.cy.common.base.constant.SDK
import com.cy.common.base.creative.banner.IBannerEntity
import com.cy.common.base.creative.interstitial.IInterstitialEntity
import com.cy.common.base.creative.natived.INativeEntity
import com.cy.common.base.creative.normalinterstitial.INormalInterstitialEntity
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.splash.ISplashEntity
import com.cy.common.base.init.CYInitConfig
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.sdk.ISDKProvider
import com.cy.library.autowired.api.Implementation
import com.cy.library.logger.ADLog
import com.cy.sdk.max.banner.MaxBannerFetcher
import com.cy.sdk.max.init.MaxSDKInit
import com.cy.sdk.max.natived.MaxNativeFetcher
import com.cy.sdk.max.normalinterstitial.MaxNormalInterstitialFetcher
import com.cy.sdk.max.reward.MaxRewardFetcher

@Implementation(order = 1)
class MaxProvider : ISDKProvider() {

    init {
        ADLog.i(TAG, "init")
    }

    /**
     * Name and version come from the shared SDK constant and the linked AppLovin library, not from
     * local strings.
     */
    override fun getSDKName() = SDK.MAX.platform
    override fun getSDKVersion() = AppLovinSdk.VERSION
    override fun init(context: Context, initConfig: CYInitConfig) {
        // Passes the inherited initStatus rather than a new object, so MaxSDKInit works on the
        // status the base provider holds.
        MaxSDKInit.init(getSDKName(), context, initConfig, initStatus)
    }

    override fun setMAXTestDeviceId(id: String?) {
        MaxSDKInit.setTestDeviceId(id)
    }

    override fun getMAXTestDeviceId() = MaxSDKInit.getTestDeviceId()
    override fun setUserId(from: String?) {
        MaxSDKInit.setUserId(from)
    }

    /**
     * Null here and in getInterstitialFetcher means this provider offers no fetcher for those
     * formats.
     */
    override fun getSplashFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<ISplashEntity>>? {
        return null
    }

    override fun getInterstitialFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IInterstitialEntity>>? {
        return null
    }

    override fun getNativeFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<INativeEntity>>? {
        // A fresh fetcher is built per call, so fetchers share no load state here; reward loads
        // share state through MaxRewardManager instead.
        return MaxNativeFetcher(loadParam)
    }

    override fun getRewardFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IRewardEntity>>? {
        return MaxRewardFetcher(loadParam)
    }

    override fun getNormalInterstitialFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<INormalInterstitialEntity>>? {
        return MaxNormalInterstitialFetcher(loadParam)
    }

    override fun getBannerFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IBannerEntity>>? {
        return MaxBannerFetcher(loadParam)
    }

    companion object {
        const val TAG = "CSJProvider"
    }
}
