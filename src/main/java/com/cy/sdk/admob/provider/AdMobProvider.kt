/*
 * Adapts the AdMob SDK to the ISDKProvider contract. Identity, initialization, privacy, mute and
 * test-device calls are forwarded to the shared AdMobSDKInit object, so those settings are held
 * there rather than in this class. Each ad format getter builds a new fetcher around the given
 * FetcherLoadParam on every call and never returns null, although the declared return types allow
 * it.
 */
package com.cy.sdk.admob.provider

import android.app.Activity
import android.content.Context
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
import com.cy.sdk.admob.banner.AdMobBannerFetcher
import com.cy.sdk.admob.init.AdMobSDKInit
import com.cy.sdk.admob.interstitial.AdMobInterstitialFetcher
import com.cy.sdk.admob.natived.AdMobNativeFetcher
import com.cy.sdk.admob.normalinterstitial.AdMobNormalInterstitialFetcher
import com.cy.sdk.admob.reward.AdMobRewardFetcher
import com.cy.sdk.admob.splash.AdMobSplashFetcher
import com.google.android.gms.ads.MobileAds

@Implementation(order = 2)
class AdMobProvider : ISDKProvider() {

    init {
        ADLog.i(TAG, "init")
    }

    override fun getSDKName(): String {
        // The platform value from SDK.AdMob is also the name that init passes into
        // AdMobSDKInit.init.
        return SDK.AdMob.platform
    }

    override fun getSDKVersion(): String {
        // Reports the version of the linked MobileAds library at runtime, converted to text.
        return MobileAds.getVersion().toString()
    }

    override fun init(context: Context, initConfig: CYInitConfig) {
        // Hands over the inherited initStatus together with the name from getSDKName, so the init
        // step works against this provider's own status object.
        AdMobSDKInit.init(getSDKName(), context, initConfig, initStatus)
    }

    /**
     * 隐私控制回调
     */
    override fun checkPrivacy(activity: Activity?) {
        AdMobSDKInit.checkPrivacy(activity)
    }

    /**
     * 首个{@link Activity#onResume()}回调
     */
    override fun onFirstActivityResumed(activity: Activity) {
        // Privacy setup starts from the first resumed Activity, which is never null here, unlike
        // the Activity passed to checkPrivacy.
        AdMobSDKInit.initPrivacy(activity)
    }

    /**
     * 设置应用是否静音
     *
     * @param muted 是否静音
     */
    override fun setADMuted(muted: Boolean) {
        AdMobSDKInit.setADMuted(muted)
    }

    /**
     * 获取 AdMob 广告源
     */
    override fun getSplashFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<ISplashEntity>>? {
        // A fresh fetcher is built per request, so no fetcher instance is cached or shared between
        // loads.
        return AdMobSplashFetcher(loadParam)
    }

    /**
     * 获取 AdMob Banner 广告源
     */
    override fun getBannerFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IBannerEntity>>? {
        return AdMobBannerFetcher(loadParam)
    }

    /**
     * 获取 AdMob 插屏广告源
     */
    override fun getNormalInterstitialFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<INormalInterstitialEntity>>? {
        return AdMobNormalInterstitialFetcher(loadParam)
    }

    override fun getAdMobTestDeviceId(): String? {
        // The getter and the setter both go through AdMobSDKInit, so they read and write one
        // shared test device id.
        return AdMobSDKInit.getTestDeviceId()
    }

    override fun setAdMobTestDeviceId(id: String?) {
        AdMobSDKInit.setTestDeviceId(id)
    }

    /**
     * 获取 AdMob Inter 广告源
     */
    override fun getInterstitialFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IInterstitialEntity>>? {
        return AdMobInterstitialFetcher(loadParam)
    }

    /**
     * 获取 AdMob Native 广告源
     */
    override fun getNativeFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<INativeEntity>>? {
        return AdMobNativeFetcher(loadParam)
    }

    /**
     * 获取 AdMob Reward 广告源
     */
    override fun getRewardFetcher(loadParam: FetcherLoadParam): IAdFetcher<List<IRewardEntity>>? {
        return AdMobRewardFetcher(loadParam)
    }


    companion object {
        /**
         * Labels every log line from this provider, including the one written when an instance is
         * constructed.
         */
        const val TAG = "CSJProvider"
    }
}
