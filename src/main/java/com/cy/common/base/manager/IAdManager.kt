/*
 * Declares the factory that hands out a loader for each ad format, plus the sdk version string.
 * Each loader is typed by the list of entities it delivers and by a listener for that same list.
 */
package com.cy.common.base.manager

import com.cy.common.base.creative.banner.IBannerEntity
import com.cy.common.base.creative.incentivewall.IIncentiveWallEntity
import com.cy.common.base.creative.interstitial.IInterstitialEntity
import com.cy.common.base.creative.natived.INativeEntity
import com.cy.common.base.creative.normalinterstitial.INormalInterstitialEntity
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.splash.ISplashEntity
import com.cy.common.base.load.IAdLoad
import com.cy.common.base.load.IAdLoadListener
import com.cy.library.autowired.api.Provider

/**
 * In every create method, the IAdLoad result type and its listener share one entity List type.
 * This means a listener typed for one format cannot be passed to another format's loader.
 */
@Provider
interface IAdManager {

    /** 创建banner广告 */
    fun createBannerLoad():
            IAdLoad<List<IBannerEntity>, IAdLoadListener<List<IBannerEntity>>>

    /** 创建开屏广告 */
    fun createSplashLoad():
            IAdLoad<List<ISplashEntity>, IAdLoadListener<List<ISplashEntity>>>

    /** 创建插屏广告 */
    fun createInterstitialLoad():
            IAdLoad<List<IInterstitialEntity>, IAdLoadListener<List<IInterstitialEntity>>>

    /** 创建原生广告 */
    fun createNativeLoad():
            IAdLoad<List<INativeEntity>, IAdLoadListener<List<INativeEntity>>>

    /** 创建激励视频广告 */
    fun createRewardLoad():
            IAdLoad<List<IRewardEntity>, IAdLoadListener<List<IRewardEntity>>>

    /** 创建激励墙广告 */
    fun createIncentiveWallLoad():
            IAdLoad<List<IIncentiveWallEntity>, IAdLoadListener<List<IIncentiveWallEntity>>>

    /** 创建普通插屏广告 */
    fun createNormalInterstitialLoad():
            IAdLoad<List<INormalInterstitialEntity>, IAdLoadListener<List<INormalInterstitialEntity>>>

    /** sdk版本号 */
    fun getSDKVersion(): String
}
