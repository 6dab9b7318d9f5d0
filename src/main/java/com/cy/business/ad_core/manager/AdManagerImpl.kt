/*
 * Supplies the ad manager implementation: each create method builds a new loader for one ad
 * format, typed by that format's entity list and listener. Because a new instance is built per
 * call, callers never share loader state through this manager. The class carries the autowired
 * library's Implementation annotation, logs once per construction, and reports the version held by
 * the SDK.CY constant.
 */
package com.cy.business.ad_core.manager

import com.cy.business.ad_core.banner.BannerLoad
import com.cy.business.ad_core.incentivewall.IncentiveWallLoad
import com.cy.business.ad_core.interstitial.InterstitialLoad
import com.cy.business.ad_core.natived.NativeLoad
import com.cy.business.ad_core.normalinterstitial.NormalInterstitialLoad
import com.cy.business.ad_core.rewardvideo.RewardLoad
import com.cy.business.ad_core.splash.SplashLoad
import com.cy.common.base.constant.SDK
import com.cy.common.base.creative.banner.IBannerEntity
import com.cy.common.base.creative.incentivewall.IIncentiveWallEntity
import com.cy.common.base.creative.interstitial.IInterstitialEntity
import com.cy.common.base.creative.natived.INativeEntity
import com.cy.common.base.creative.normalinterstitial.INormalInterstitialEntity
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.splash.ISplashEntity
import com.cy.common.base.load.IAdLoad
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.manager.IAdManager
import com.cy.library.autowired.api.Implementation
import com.cy.library.logger.ADLog

@Implementation
class AdManagerImpl : IAdManager {
    companion object {
        const val TAG = "AdManagerImpl"
    }

    init {
        // Runs once per constructed instance, so repeated construction shows up as repeated init
        // lines under TAG.
        ADLog.i(TAG, "init")
    }

    /**
     * Each call constructs a new BannerLoad, and the create methods below follow the same pattern,
     * so a listener registered on one returned loader is not seen by another.
     */
    override fun createBannerLoad(): IAdLoad<List<IBannerEntity>, IAdLoadListener<List<IBannerEntity>>> =
        BannerLoad()

    override fun createIncentiveWallLoad(): IAdLoad<List<IIncentiveWallEntity>, IAdLoadListener<List<IIncentiveWallEntity>>> =
        IncentiveWallLoad()

    override fun createInterstitialLoad(): IAdLoad<List<IInterstitialEntity>, IAdLoadListener<List<IInterstitialEntity>>> =
        InterstitialLoad()

    override fun createNativeLoad(): IAdLoad<List<INativeEntity>, IAdLoadListener<List<INativeEntity>>> =
        NativeLoad()

    override fun createNormalInterstitialLoad(): IAdLoad<List<INormalInterstitialEntity>, IAdLoadListener<List<INormalInterstitialEntity>>> =
        NormalInterstitialLoad()

    override fun createRewardLoad(): IAdLoad<List<IRewardEntity>, IAdLoadListener<List<IRewardEntity>>> =
        RewardLoad()

    override fun createSplashLoad(): IAdLoad<List<ISplashEntity>, IAdLoadListener<List<ISplashEntity>>> =
        SplashLoad()

    /**
     * Reports the version carried by SDK.CY, the same value on every call.
     */
    override fun getSDKVersion(): String = SDK.CY.version
}
